package app.sensor

import app.command.Command
import app.player.ConnectOptions
import app.player2.MediaRecorderRecordResult
import streaming.CallType

/**
 * A way of reaching a multi-sensor device that a [SourceManager] switches on and off: only the
 * active one connects and reports. Every call takes the sensor ids it applies to.
 */
interface ActivatableSource {
    val isActive: Boolean

    /** Stops the recordings of [sensorIds]. */
    suspend fun readAll(sensorIds: Set<Int>): List<MediaRecorderRecordResult>

    /** Starts recording [sensorIds]. */
    suspend fun startAll(sensorIds: Set<Int>): List<MediaRecorderRecordResult>

    suspend fun applyConfigs(configs: Map<Int, Command>)

    /** Screenshot path per sensor. */
    suspend fun describeAll(sensorIds: Set<Int>): Map<Int, String>

    suspend fun connectSensors(sensorIds: Set<Int>, callType: CallType, params: ConnectOptions)
}
