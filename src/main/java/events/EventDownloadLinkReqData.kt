/*
 * Request body for fetching an event download link; serialNumber is written under the JSON key
 * serialnumber.
 */
package events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.events.EventDownloadLinkReqData")
data class EventDownloadLinkReqData(
    @SerialName("serialnumber")
    val serialNumber: String,
    val alarmId: String,
    val dataGroup: List<String> = emptyList(),
    val recordDir: String,
    val pic: String? = null,
    val pictureList: List<String>? = null,
    val labelMask: Int? = 0,
    val type: Int = 0,
)
