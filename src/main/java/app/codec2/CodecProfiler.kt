/*
 * Checks decoder output against decoder input for each sensor. It logs a warning when a decoded
 * PTS was never queued, when earlier queued PTS values were skipped, or when decoded PTS values go
 * backwards. onInputFrame and onDecodeFrame only queue their work onto one dedicated thread, so
 * callers return at once and the maps are touched only from that thread. A null sensorId is
 * recorded as -1, and only logEvent checks enabled.
 */
package app.codec2

import time.Clock
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import logging.Logger
import kotlin.math.max

object CodecProfiler {

    var enabled = false

    private val frames = LinkedHashMap<Int, Any?>()
    private val inputFrames = LinkedHashMap<Int?, MutableSet<Long>>()
    private val maxPtsBySensor = LinkedHashMap<Int?, Long>()

    private val logger = Logger.forObject(this)

    // All bookkeeping runs on this single thread, so the maps need no locking.
    private val dispatcher = newSingleThreadContext("netvue.codec.profiler")

    fun onDecodeFrame(pts: Long, sensorId: Int?) {
        val id = sensorId ?: -1

        GlobalScope.launch(dispatcher) {
            // If the sensor has no input set yet, a fresh empty set is used and not stored, so
            // this decode is always reported as missing its input.
            val set: MutableSet<Long> = inputFrames[id] ?: mutableSetOf()

            val maxPts = maxPtsBySensor[id] ?: Long.MIN_VALUE

            if (!set.contains(pts)) {
                logger.warning("decodeFrame called without corresponding inputFrame - sensorId: $id, pts: $pts")
            } else {
                set.remove(pts)
            }

            // Example: inputs 10, 20 and 30 followed by a decode of 30 remove 30, then drop 10 and
            // 20 with a warning, which leaves the set empty.
            if (set.any { it < pts }) {
                set.removeAll { it < pts }

                logger.warning("decodeFrame some input frame not decoded - sensorId: $id, current pts: $pts")
            }

            if (pts < maxPts) {
                logger.warning("decodeFrame PTS is smaller than current max PTS - sensorId: $id, pts: $pts, maxPts: $maxPts")
            }

            maxPtsBySensor[id] = max(maxPts, pts)
        }
    }

    fun onInputFrame(pts: Long, sensorId: Int?) {
        val id = sensorId ?: -1
        GlobalScope.launch(dispatcher) {
            val list = inputFrames.getOrPut(id) { mutableSetOf() }

            list.add(pts)
        }
    }

    fun logEvent(event: TraceStage, pts: Long, sensorId: Int?) {
        if (!enabled) {
            return
        }
        Clock.now().let { timestamp ->
            logger.debug("$event, $sensorId, $timestamp, $pts")
        }
    }
}
