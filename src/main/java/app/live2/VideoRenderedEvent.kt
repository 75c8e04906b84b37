/*
 * An event that reports a rendered video frame, with its pts and OSD flag, for one sensor.
 */
package app.live2

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.player.PrileVexPlayerVideoRenderedEvent")
class VideoRenderedEvent(
    val serialNumber: String,
    @Required
    val eventType: PlayerEventType = PlayerEventType.PlayerVideoRendered,
    val pts: Long,
    val hasOSD: Boolean,
    val sensorId: Int,
) : BridgeEvent()
