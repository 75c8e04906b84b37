package player

import app.player.MediaPlayerNetworkSpeedReport
import app.player2.MediaPlayerError
import app.player2.MediaPlayerSourceChangePermissions
import app.player2.MediaSource
import app.player2.PlayerState
import app.sensor.SensorSource2

/** What the active [SensorSource2] of a multi-sensor player reports, per lens ([subSource]). */
interface PlaybackListener {
    fun onStateChanged(source: SensorSource2, subSource: MediaSource, state: PlayerState)

    fun onError(source: SensorSource2, subSource: MediaSource, error: MediaPlayerError)

    /** Bytes per second of both lenses together and of each. */
    fun onReport(source: SensorSource2, report: MediaPlayerNetworkSpeedReport)

    fun onResponse(source: SensorSource2, subSource: MediaSource, response: MediaPlayerSourceChangePermissions)
}
