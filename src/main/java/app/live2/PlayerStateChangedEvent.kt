/*
 * An event that reports a player state change for one sensor of a device, encoded as a BridgeEvent
 * subtype.
 */
package app.live2

import app.player.PlayerState
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.player.PrileVexPlayerStateChangedEvent")
class PlayerStateChangedEvent(
    val serialNumber: String,
    @Required
    val eventType: PlayerEventType = PlayerEventType.PlayerStateChanged,
    val state: PlayerState,
    val sensorId: Int,
) : BridgeEvent()
