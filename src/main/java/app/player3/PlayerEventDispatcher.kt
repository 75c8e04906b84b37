package app.player3

import kotlinx.coroutines.CoroutineScope

suspend operator fun PlayerEventDispatcher.invoke(scope: CoroutineScope) {
    // When no delegate is registered for owner, the state change is dropped.
    AgoraRtcMediaPlayerSource.getDelegate(owner)
        ?.onStateChanged(source, oldState, newState)
}
