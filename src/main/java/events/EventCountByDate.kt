/*
 * Pairs a date string with its event count for per-date tallies.
 */
package events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.events.EventCountByDate")
data class EventCountByDate(
    val date: String,
    val count: Int,
)
