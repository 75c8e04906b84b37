/*
 * Stamps decode and render phases with Clock.now(false) and turns the stamps into per-frame
 * durations and per-second totals. An end mark is logged and ignored unless its start was set
 * first. Incomplete or non-increasing pairs count as 0.
 */
package decode.timing

import kotlinx.coroutines.newSingleThreadContext
import logging.Logger
import time.Clock

/**
 * Coroutines dispatched here run one at a time on a single named thread.
 */
val codecTimeDispatcher = newSingleThreadContext("camvendor.codec.statics")

fun H26xTimeRecordPerFrame.markDecodeStart(): H26xTimeRecordPerFrame {
    // Calling this again overwrites the earlier start.
    this.decodeStartTime = Clock.now(false)
    return this
}

fun H26xTimeRecordPerFrame.markDecodeEnd(): H26xTimeRecordPerFrame {
    if (this.decodeStartTime == 0L) {
        Logger.debug("[${this.pts}] Ignore decoderEnds, decodeStartTime is 0")
    } else {
        this.decodeEndTime = Clock.now(false)
    }

    return this
}

fun H26xTimeRecordPerFrame.getDecodeDuration(): Long {
    // Example: start 100 and end 130 give 30, while end 90 or either stamp at 0 gives 0.
    if (this.decodeEndTime <= 0
        || this.decodeStartTime <= 0
        || this.decodeEndTime <= this.decodeStartTime
    ) {
        return 0L
    }

    return this.decodeEndTime - this.decodeStartTime
}

fun H26xTimeRecordsPerSecond.getTotalDecodeDuration(): Long {
    return ptsList.sumOf { it.getDecodeDuration() }
}

fun H26xTimeRecordPerFrame.markRenderStart(): H26xTimeRecordPerFrame {
    renderStartTime = Clock.now(false)
    return this
}

fun H26xTimeRecordPerFrame.markRenderEnd(): H26xTimeRecordPerFrame {
    if (renderStartTime == 0L) {
        Logger.debug("[${this.pts}] Ignore renderEnds, renderStartTime is 0")
    } else {
        renderEndTime = Clock.now(false)
    }
    return this
}

fun H26xTimeRecordPerFrame.getRenderDuration(): Long {
    if (renderEndTime <= 0
        || renderStartTime <= 0
        || renderEndTime <= renderStartTime
    ) {
        return 0L
    }

    return renderEndTime - renderStartTime
}

fun H26xTimeRecordsPerSecond.getTotalRenderDuration(): Long {
    return ptsList.sumOf { it.getRenderDuration() }
}

// Reuses the last record when it has the same pts, otherwise appends a new one.
fun H26xTimeRecordsPerSecond.getOrAddFrame(ts: Long): H26xTimeRecordPerFrame {
    // Only the newest record is compared, so a pts that returns after a different one gets a
    // second record.
    val last = ptsList.lastOrNull()
    if (last != null && last.pts == ts) {
        return last
    }

    val new = H26xTimeRecordPerFrame(ts)
    ptsList.add(new)

    return new
}

fun Long.millisToSeconds(): Long = toSeconds()

/**
 * Integer division truncates, so 1999 gives 1 and -1500 gives -1.
 */
fun Long.toSeconds(): Long = this / 1000L
