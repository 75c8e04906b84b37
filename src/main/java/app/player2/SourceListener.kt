package app.player2

import app.player.PlaybackListEvent

/** What a [MediaSource] reports to the player that owns it. */
interface SourceListener {
    fun onStateChanged(source: MediaSource, oldState: PlayerState, newState: PlayerState)

    fun onError(source: MediaSource, error: MediaPlayerError)

    /** The stream of [source] played up to [time] (ms). */
    fun onPlaybackTime(source: MediaSource, time: Long)

    /** Bytes [source] received in the last second. */
    fun onNetworkSpeed(source: MediaSource, speed: Long)

    fun onPlaybackList(source: MediaSource, event: PlaybackListEvent)

    fun onPermissionsChanged(source: MediaSource, permissions: MediaPlayerSourceChangePermissions)

    /** The first video frame of [source] since it connected, at [renderedTimeMs] (clock time, ms). */
    fun onFirstFrame(source: MediaSource, renderedTimeMs: Long) {}

    /** What [source] reports of its media beside its state. */
    fun onMediaEvent(source: MediaSource, event: MediaEvent) {}
}
