package app.playback

import app.player.PlayerState
import app.player2.PlayerState as SourceState

/**
 * Maps a source's [SourceState] to the app-layer [PlayerState]; any other state maps to null.
 */
fun SourceState.toPlayerState(): PlayerState? = when (this) {
    // States not listed fall to the else branch and return null, which onStateChanged treats as
    // ignore.
    SourceState.Connecting -> PlayerState.Connecting
    SourceState.Connected -> PlayerState.Connected
    SourceState.Streaming -> PlayerState.Streaming
    SourceState.Buffering -> PlayerState.Buffering
    SourceState.Error -> PlayerState.Error
    SourceState.Disconnected -> PlayerState.Disconnected
    SourceState.Paused -> PlayerState.Paused
    else -> null
}
