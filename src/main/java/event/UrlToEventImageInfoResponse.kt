/*
 * Serializable response that wraps a list of EventImageInfo entries.
 */
package event

import kotlinx.serialization.Serializable

@Serializable
class UrlToEventImageInfoResponse(
    val infoList: List<EventImageInfo>
)
