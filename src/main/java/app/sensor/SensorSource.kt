/*
 * Defines a multi-sensor source whose bulk operations are built from per-sensor suspend methods.
 * Reading, starting, configuring and describing handle one sensor after another in the caller's
 * coroutine, following the iteration order of the given set or map. Connecting launches a separate
 * block per sensor on params.dispatcher, which waits out that sensor's delay first. If the source
 * is not active, connecting only logs a warning.
 */
package app.sensor

import app.command.Command
import app.live2.Renderer
import app.player.ConnectOptions
import app.player2.MediaRecorderRecordResult
import app.player2.MediaSource
import kotlinx.coroutines.delay
import logging.Logger
import streaming.CallType
import time.Clock

interface SensorSource : ActivatableSource {
  val params: PlayerParams

  /** Prefix for log lines; the sensor id defaults to the one of [source]. */
  fun logPrefix(source: MediaSource? = null, sensorId: Int? = source?.channelId): String
  suspend fun applyConfig(sensorId: Int, config: Command)
  fun createSource(renderer: Renderer, sensorId: Int): MediaSource
  suspend fun connectSensor(sensorId: Int, callType: CallType, params: ConnectOptions)
  suspend fun readSensor(sensorId: Int): MediaRecorderRecordResult
  suspend fun describeSensor(sensorId: Int): String?
  fun getDelayMillis(sensorId: Int): Long = -1L
  suspend fun startSensor(sensorId: Int, timestamp: Long): MediaRecorderRecordResult

  override suspend fun readAll(sensorIds: Set<Int>): List<MediaRecorderRecordResult> {
    val results = ArrayList<MediaRecorderRecordResult>(sensorIds.size)

    for (sensorId in sensorIds) {
      results += readSensor(sensorId)
    }
    return results
  }

  override suspend fun startAll(sensorIds: Set<Int>): List<MediaRecorderRecordResult> {
    val results = ArrayList<MediaRecorderRecordResult>(sensorIds.size)
    // Taken once before the loop, so every sensor started in this call gets the same timestamp.
    val timestamp = Clock.now()

    for (sensorId in sensorIds) {
      results += startSensor(sensorId, timestamp)
    }
    return results
  }

  override suspend fun applyConfigs(
    configs: Map<Int, Command>
  ) {
    configs.forEach { (sensorId, config) ->
      applyConfig(sensorId, config)
    }
  }

  override suspend fun describeAll(sensorIds: Set<Int>): Map<Int, String> {
    // LinkedHashMap keeps the input order. Sensors whose description is null are left out, so an
    // empty set or all-null descriptions give an empty map.
    val map = LinkedHashMap<Int, String>()

    for (sensorId in sensorIds) {
      val desc = describeSensor(sensorId)
      if (desc != null) {
        map += (sensorId to desc)
      }
    }
    return map
  }

  override suspend fun connectSensors(
    sensorIds: Set<Int>, callType: CallType, params: ConnectOptions
  ) {
    if (isActive) {
      // A failure in one sensor's block is caught and logged there, so it does not stop the other
      // sensors.
      sensorIds.onEach { sensorId ->
        this.params.dispatcher.launch {
          try {
            val delayMs = getDelayMillis(sensorId)
            // Zero or negative values, such as the default -1, mean connecting without waiting.
            if (delayMs > 0) {
              Logger.debug("${logPrefix(sensorId = sensorId)} Delay connection: millis=$delayMs, sensorId:$sensorId.")
              delay(delayMs)
            }
            connectSensor(sensorId, callType, params)
          } catch (e: Throwable) {
            Logger.error(
              "${logPrefix(sensorId = sensorId)} Failed to connect: sensorId:$sensorId, callType:${callType.name}, params:$params, error: ${
                e.stackTraceToString()
              }"
            )
          }
        }
      }
    } else {
      Logger.warning("${logPrefix()} Cannot connect when this source is not active, src:$this!")
    }
  }
}
