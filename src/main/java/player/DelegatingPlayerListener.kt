package player

import app.player.MediaPlayer2
import app.player.MediaPlayerMessage
import app.player.MediaPlayerNetworkSpeedReport
import app.player.PlayerState
import app.player2.MediaPlayerError
import app.sensor.PlayerDelegate
import audio.HeadsetListener

/**
 * Every player callback is passed on unchanged to the delegate. The listener given to the
 * callbacks is the one received, not this object.
 */
abstract class DelegatingPlayerListener(
    private val delegate: PlaybackDelegate
) : MediaPlayer2(), PlaybackDelegate, PlayerDelegate, AacTrack, HeadsetListener {

    override fun onPlayerStateChanged(
        mediaPlayer: DelegatingPlayerListener,
        state: PlayerState,
        index: Int
    ) {
        // The index is forwarded as received, so the delegate sees the caller's numbering.
        delegate.onPlayerStateChanged(mediaPlayer, state, index)
    }

    override fun onProgress(
        position: Long,
        progress: Boolean,
        index: Int
    ) {
        delegate.onProgress(position, progress, index)
    }

    override fun onMessage(
        mediaPlayer: DelegatingPlayerListener,
        message: MediaPlayerMessage
    ) {
        delegate.onMessage(mediaPlayer, message)
    }

    override fun onNetworkSpeedReport(
        mediaPlayer: DelegatingPlayerListener,
        report: MediaPlayerNetworkSpeedReport
    ) {
        delegate.onNetworkSpeedReport(mediaPlayer, report)
    }

    override fun onError(
        mediaPlayer: DelegatingPlayerListener,
        error: MediaPlayerError,
        index: Int
    ) {
        delegate.onError(mediaPlayer, error, index)
    }

}
