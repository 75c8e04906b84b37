package app.codec2

import time.Clock
import logging.Logger

/**
 * Stores data about frames that are passed into decoder.
 * It is used to calculate time between frame being passed to the decoder
 * and the decoded frame being received from the decoder (beforeDecode -> afterDecode).
 *
 * New <Pts, FrameData> pair is inserted into `pendingFrames` for each incoming frame
 * and removed again once the decoded frame with the same `pts` is reported.
 */
class FrameTimingTracker(private val sensorId: Int? = null, private val enabled: Boolean = false) {
    private val logger = Logger.forObject(this)
    private val pendingFrames = LinkedHashMap<Long, FrameData>()
    private val lock = Any()
    private var maxInputPts = Long.MIN_VALUE
    private var maxOutputPts = Long.MIN_VALUE

    /** calculates decoder timing for a single frame based on stored input data;
     * returns 0 if disabled or if input data is not found in the map
     */
    fun afterDecode(pts: Long): Long {
        if (!enabled) {
            return 0
        }
        // maxOutputPts only rises. A smaller pts is logged but not rejected.
        if (pts < maxOutputPts) {
            logger.warning("afterDecode out of order, sensor: $sensorId, PTS: $pts, max: $maxOutputPts")
        } else {
            maxOutputPts = pts
        }
        // Removing the entry means a second afterDecode for the same pts returns 0. An
        // out-of-order pts is still looked up and timed.
        val frameData = synchronized(lock) { pendingFrames.remove(pts) } ?: return 0

        // For example, beforeDecode at 1000 and afterDecode at 1016 return 16, in Clock's units.
        Clock.now().let { now ->
            (now - frameData.beforeDecodeTime).also { time ->
                logDecodeTime(time, frameData)
                return time
            }
        }
    }

    /** stores input data in map, should be called right before frame is sent to decoder */
    fun beforeDecode(pts: Long, frameSize: Int, isKeyFrame: Boolean) {
        if (!enabled) {
            return
        }
        // maxInputPts only rises. An out-of-order input is still stored.
        if (pts < maxInputPts) {
            logger.warning("beforeDecode out of order, sensor: $sensorId, PTS: $pts, max: $maxInputPts")
        } else {
            maxInputPts = pts
        }
        Clock.now().let { now ->
            synchronized(lock) {
                // A repeated pts overwrites its entry, so timing starts from the latest
                // beforeDecode. Entries never matched by afterDecode stay in the map.
                pendingFrames[pts] = FrameData(pts, now, frameSize, isKeyFrame)
            }
        }
    }

    data class FrameData(
        val ptsMs: Long,
        val beforeDecodeTime: Long,
        val frameSize: Int,
        val isKeyFrame: Boolean
    )

    private fun logDecodeTime(time: Long, frameData: FrameData) {
        logger.debug("decodeTime, sensor: $sensorId, decode time: $time, pts: ${frameData.ptsMs}")
    }
}
