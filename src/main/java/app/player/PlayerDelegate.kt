package app.player

import app.player2.MediaPlayerError
import kotlinx.coroutines.Job

/** What a [MediaPlayer2] reports to the one who drives it. */
interface PlayerDelegate {
    fun onStateChanged(mediaPlayer: MediaPlayer2, state: PlayerState, sensorId: Int)

    fun onError(mediaPlayer: MediaPlayer2, error: MediaPlayerError, sensorId: Int)

    fun onMessage(mediaPlayer: MediaPlayer2, message: MediaPlayerMessage)

    fun onNetworkSpeedReport(mediaPlayer: MediaPlayer2, report: MediaPlayerNetworkSpeedReport)

    /** A frame of [sensorId] with presentation time [pts] (ms) was drawn. */
    fun onVideoRendered(pts: Long, hasOSD: Boolean, sensorId: Int)

    /** Sends [message], an event already encoded, on the player's event channel. */
    fun sendEvent(message: String): Job
}
