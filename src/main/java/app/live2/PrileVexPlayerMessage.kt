/*
 * Wraps a media player message together with its serial number as a bridge event, serialized under
 * a fixed class name.
 */
package app.live2

import app.player.MediaPlayerMessage
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.player.PrileVexPlayerMessage")
data class PrileVexPlayerMessage(
    val serialNumber: String,
    @Required
    val eventType: PlayerEventType = PlayerEventType.PlayerMessage,
    val message: MediaPlayerMessage,
) : BridgeEvent()
