package app.live2

import app.player2.MediaPlayerError
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.player.PrileVexPlayerErrorEvent")
class PrileVexPlayerErrorEvent(
    override val serialNumber: String,
    @Required
    override val eventType: PlayerEventType = PlayerEventType.PlayerError,
    val error: MediaPlayerError,
    val sensorId: Int,
) : BridgeEvent()
