/*
 * Carries a media player error for one device sensor as a serializable bridge event; @Required
 * makes eventType mandatory when decoding despite its default.
 */
package app.live2

import app.player2.MediaPlayerError
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.player.PrileVexPlayerErrorEvent")
class PrileVexPlayerErrorEvent(
    val serialNumber: String,
    @Required
    val eventType: PlayerEventType = PlayerEventType.PlayerError,
    val error: MediaPlayerError,
    val sensorId: Int,
) : BridgeEvent()
