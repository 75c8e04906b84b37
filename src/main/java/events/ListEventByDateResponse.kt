/*
 * Decodes an optional startKey and a list of events that defaults to empty.
 */
package events

import kotlinx.serialization.Serializable

@Serializable
data class ListEventByDateResponse(
    val startKey: String? = null,
    val events: List<ListEventByDateResponseEvent> = emptyList(),
)
