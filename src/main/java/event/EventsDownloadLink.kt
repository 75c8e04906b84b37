/*
 * Serializable data class that groups download resources with a ttl integer, and being a data
 * class gives it value equality.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.EventsDownloadLink")
data class EventsDownloadLink(
    val eventResList: List<EventsDownloadLinkResource>,
    val ttl: Int,
) {

    companion object

}
