/*
 * Lists the player's lifecycle states and offers membership checks against any number of given
 * states.
 */
package app.player

enum class PlayerState {

    Idle,
    Connecting,
    Connected,
    Buffering,
    Streaming,
    Disconnecting,
    Disconnected,
    Error,
    Paused;

    fun isNoneOf(vararg states: PlayerState) = states.none { it == this }
    fun isOneOf(vararg states: PlayerState) = states.any { it == this }
}
