/*
 * Invoking a dispatcher reports its state change to the owner's listener, if one is set.
 */
package app.player3

import app.player3.AgoraRtcMediaPlayerSource.PlayerEventDispatcher
import kotlinx.coroutines.CoroutineScope

suspend operator fun PlayerEventDispatcher.invoke(scope: CoroutineScope) {
    owner.listener
        ?.onStateChanged(source, oldState, newState)
}
