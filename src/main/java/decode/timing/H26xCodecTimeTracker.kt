/*
 * Collects decode and render timings for each frame and groups them into buckets, one per whole
 * second of PTS, then tells a listener when a finished second ran too slowly. Each report method
 * runs on codecTimeDispatcher and gets the current bucket from startFrame before marking a start
 * or end on the frame's record. When PTS reaches a new second, the previous bucket is checked, and
 * the listener gets averages over the kept records. All buckets live in the shared data.records
 * list.
 */
package decode.timing

import app.codec.util.eliminateGapsGreaterThan
import app.codec.util.trimToLowest
import app.media.frame.VideoFrame2
import app.media.frame.getPrimaryTrack
import app.value.convert.defaultJson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import logging.Logger
import kotlin.math.abs

class H26xCodecTimeTracker(
    val data: H26xCodecTimeStaticsData,
) {
    /**
     * Set by withListener; while it is null, slow seconds are only logged.
     */
    private var listener: ((H26xCodecTimeStatics) -> Unit)? = null
    /**
     * Limits the startup trim to a single run, when the second bucket is added.
     */
    private var trimmed: Boolean = false
    private val averageDecodeTimeMs: Long
        get() {
            // Works on a copy, so trimming for the average leaves data.records unchanged.
            val records = data.records.toMutableList()
            records.trimToLowest()
            records.eliminateGapsGreaterThan()
            if (records.isEmpty()) return 0L
            var totalTime = 0L
            for (record in records) record.getTotalDecodeDuration().also {
                totalTime += it
            }
            // Integer mean per bucket: totals of 300 and 500 ms give 400 ms.
            return totalTime / records.size
        }
    private val averageRenderTimeMs: Long
        get() {
            // Same steps as averageDecodeTimeMs, but it sums render durations.
            val records = data.records.toMutableList()
            records.trimToLowest()
            records.eliminateGapsGreaterThan()
            if (records.isEmpty()) return 0L
            var totalTime = 0L
            for (record in records) record.getTotalRenderDuration().also {
                totalTime += it
            }
            return totalTime / records.size
        }

    fun reportFramePts(pts: Long) {
        GlobalScope.launch(codecTimeDispatcher) {
            val r = startFrame(pts.toSeconds())
            val frameRecord = r.getOrAddFrame(pts)
            frameRecord.markDecodeEnd()
        }
    }

    /**
     * width and height are used only in the debug log text.
     */
    fun logFrame(frame: VideoFrame2, width: Int?, height: Int?) {
        GlobalScope.launch(codecTimeDispatcher) {
            val pts = frame.pts
            val ptsInSec = pts.toSeconds()
            // Passing true turns on the PTS jump log for a change of second.
            val r = startFrame(ptsInSec, true)
            val frameRecord = r.getOrAddFrame(pts).markRenderEnd()
            if (data.enableDebugLogs) {
                val info = "DECODER: frame:${frame.codecType.name}, decodeTime:${frameRecord.getDecodeDuration()}ms, renderTime:${frameRecord.getRenderDuration()}ms, pts:$pts, size:${width}x${height}@${frame.getPrimaryTrack()?.frameRate?.ratio}"
                Logger.debug(info)
            }
        }
    }

    fun reportFrameDecode(pts: Long) {
        GlobalScope.launch(codecTimeDispatcher) {
            val r = startFrame(pts.toSeconds())
            val frameRecord = r.getOrAddFrame(pts)
            frameRecord.markDecodeStart()
        }
    }

    fun reportFrameRender(pts: Long) {
        GlobalScope.launch(codecTimeDispatcher) {
            val r = startFrame(pts.toSeconds())
            val frameRecord = r.getOrAddFrame(pts)
            frameRecord.markRenderStart()
        }
    }

    /**
     * Returns the last bucket if it matches ptsInSec; otherwise it appends a new bucket and
     * returns that one.
     */
    private fun startFrame(ptsInSec: Long, isLogging: Boolean = false): H26xTimeRecordsPerSecond {
        val r = data.records.lastOrNull()
        if (null != r && r.ptsInSecond == ptsInSec) return r
        // The old bucket is checked in its own coroutine, so the new bucket is returned without
        // waiting.
        GlobalScope.launch(codecTimeDispatcher) {
            if (null == r) return@launch
            if (isLogging) {
                // abs catches backward jumps too: going from second 5 to 8 gives 3 and is logged,
                // while 5 to 6 is not.
                val diff = ptsInSec - r.ptsInSecond
                if (abs(diff) > 1L) Logger.info("DECODER: PTS jump detected: last:${r.ptsInSecond}, current:${ptsInSec}.")
            }
            val decodeTimeMs = r.getTotalDecodeDuration()
            val renderTimeMs = r.getTotalRenderDuration()
            // Processing took at least a full second of wall time for one second of video.
            val isRealtimeTooSlow = decodeTimeMs + renderTimeMs >= 1000L
            if (isRealtimeTooSlow) {
                Logger.info("DECODER: Low performance phone does not support hfr-video decoding: ptsInSec:${ptsInSec}, decodeTimeMs:${decodeTimeMs}, renderTimeMs:${renderTimeMs}. ")
                listener?.invoke(
                    H26xCodecTimeStatics(
                        this@H26xCodecTimeTracker.data,
                        averageDecodeTimeMs,
                        averageRenderTimeMs,
                        ptsInSec,
                        decodeTimeMs,
                        renderTimeMs
                    )
                )
            }
        }
        val now = H26xTimeRecordsPerSecond(ptsInSec)
        data.records.add(now)
        if (!trimmed && data.records.size > 1) {
            data.records.trimToLowest()
            trimmed = true
        }
        // Runs every time a new bucket pushes the list past recordsLimit.
        if (data.records.size > data.recordsLimit) {
            data.records.trimToLowest()
        }
        return now
    }

    /**
     * Returns this tracker so calls can be chained.
     */
    fun withListener(listener: (H26xCodecTimeStatics) -> Unit) = apply {
        this.listener = listener
    }

    override fun toString(): String = defaultJson.encodeToString(data)
}
