/*
 * Lists a player's lifecycle states, with helpers that test membership in a given set.
 */
package app.player2

enum class PlayerState {
    Idle,
    Connecting,
    Connected,
    Buffering,
    Paused,
    Streaming,
    Disconnecting,
    Disconnected,
    Error;

    fun isNoneOf(vararg states: PlayerState) = states.none { it == this }

    fun isOneOf(vararg states: PlayerState) = states.any { it == this }
}
