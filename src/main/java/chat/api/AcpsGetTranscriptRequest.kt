/*
 * Optional page size and continuation token for a transcript request; both default to null.
 */
package chat.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AcpsGetTranscriptRequest(
    @SerialName("MaxResults")
    val maxResults: Int? = null,
    @SerialName("NextToken")
    val nextToken: String? = null,
)
