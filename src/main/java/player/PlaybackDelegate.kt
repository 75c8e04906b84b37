/*
 * Callbacks from the player to whoever drives it: the first four receive the reporting player,
 * while the render callback gets only the frame's pts, an OSD flag and its sensor id.
 */
package player

import app.player.MediaPlayerMessage
import app.player.MediaPlayerNetworkSpeedReport
import app.player.PlayerState
import app.player2.MediaPlayerError

/** What a multi-sensor player ([DelegatingPlayerListener]) reports to the one who drives it. */
interface PlaybackDelegate {
    fun onPlaybackStateChanged(mediaPlayer: DelegatingPlayerListener, state: PlayerState, sensorId: Int)

    fun onPlaybackError(mediaPlayer: DelegatingPlayerListener, error: MediaPlayerError, sensorId: Int)

    fun onPlaybackMessage(mediaPlayer: DelegatingPlayerListener, message: MediaPlayerMessage)

    fun onPlaybackNetworkSpeedReport(mediaPlayer: DelegatingPlayerListener, report: MediaPlayerNetworkSpeedReport)

    fun onPlaybackVideoRendered(pts: Long, hasOSD: Boolean, sensorId: Int)
}
