/*
 * Serializable response pairing a total count with a mutable list of per-user collection
 * summaries.
 */
package api.moments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.moments.ListCollectionsSummaryResponse")
data class ListCollectionsSummaryResponse(
    val total: Int,
    val moments: MutableList<ListUserCollectionSummary>
)
