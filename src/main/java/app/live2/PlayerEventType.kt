package app.live2

import kotlinx.serialization.Serializable

/**
 * What a player event on a player's event channel reports; sent by name.
 */
@Serializable
enum class PlayerEventType {
    PlayerStateChanged,
    PlayerVideoRendered,
    PlayerMessage,
    PlayerNetworkSpeedReport,
    PlayerError,
}
