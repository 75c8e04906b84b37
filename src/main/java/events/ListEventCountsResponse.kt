/*
 * Wraps per-date event counts; an absent data key decodes to an empty list.
 */
package events

import kotlinx.serialization.Serializable

@Serializable
data class ListEventCountsResponse(
  val data: List<EventCountByDate> = emptyList()
)
