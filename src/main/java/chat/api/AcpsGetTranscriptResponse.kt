/*
 * One transcript page: the initial contact id, its items, and an optional NextToken that defaults
 * to null when absent.
 */
package chat.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AcpsGetTranscriptResponse(
    @SerialName("InitialContactId")
    val initialContactId: String,
    @SerialName("NextToken")
    val nextToken: String? = null,
    @SerialName("Transcript")
    val transcript: List<AcpsTranscriptItem>
)
