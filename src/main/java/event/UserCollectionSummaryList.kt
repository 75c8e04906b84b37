/*
 * Serializable list of collection summaries paired with a separately supplied total count.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.UserCollectionSummaryList")
class UserCollectionSummaryList(val total: Int, val moments: List<UserCollectionSummary>)
