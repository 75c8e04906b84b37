/*
 * Player base whose five overridden callbacks pass their arguments straight to a PlaybackDelegate
 * given at construction, so a subclass can act as a player while another object handles its
 * events.
 */
package player

import app.player.MediaPlayer2
import app.player.MediaPlayerMessage
import app.player.MediaPlayerNetworkSpeedReport
import app.player.PlayerState
import app.player2.MediaPlayerError
import audio.HeadsetListener

abstract class DelegatingPlayerListener(
    private val delegate: PlaybackDelegate
) : MediaPlayer2(), PlaybackDelegate, AacTrack, HeadsetListener {

    override fun onPlaybackStateChanged(
        mediaPlayer: DelegatingPlayerListener,
        state: PlayerState,
        index: Int
    ) {
        // The index is passed through as given; no bounds or state checks happen here.
        delegate.onPlaybackStateChanged(mediaPlayer, state, index)
    }

    override fun onPlaybackVideoRendered(
        pts: Long,
        hasOSD: Boolean,
        index: Int
    ) {
        // Unlike the other callbacks, this one carries no player reference, only timestamp, OSD
        // flag and index.
        delegate.onPlaybackVideoRendered(pts, hasOSD, index)
    }

    override fun onPlaybackMessage(
        mediaPlayer: DelegatingPlayerListener,
        message: MediaPlayerMessage
    ) {
        delegate.onPlaybackMessage(mediaPlayer, message)
    }

    override fun onPlaybackNetworkSpeedReport(
        mediaPlayer: DelegatingPlayerListener,
        report: MediaPlayerNetworkSpeedReport
    ) {
        delegate.onPlaybackNetworkSpeedReport(mediaPlayer, report)
    }

    override fun onPlaybackError(
        mediaPlayer: DelegatingPlayerListener,
        error: MediaPlayerError,
        index: Int
    ) {
        // Errors get no handling here; the delegate alone decides the response.
        delegate.onPlaybackError(mediaPlayer, error, index)
    }

}
