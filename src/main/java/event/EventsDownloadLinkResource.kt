/*
 * Serializable resource for one alarm, holding the alarm id, video file strings, EventImageInfo
 * picture entries and a Long expiry time.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.EventsDownloadLinkResource")
class EventsDownloadLinkResource(
    val alarmId: String,
    val videoFileList: List<String>,
    val picList: List<EventImageInfo>,
    val expiredTime: Long,
) {

    companion object {

    }

}
