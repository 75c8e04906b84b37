/*
 * Forwards a player state change to the observer, if one is set.
 */
package app.player3

import app.player2.PlayerState

fun RelayConnection.applyStateCoroutine(
    player: RelayConnection,
    prev: PlayerState,
    curr: PlayerState
) {
    observerOf()?.onStateChanged(player, prev, curr)
}
