/*
 * Turns a list of signed slices into playback windows, using each item's expireTime as the start
 * and a running average length when the next start is too far away.
 */
package app.cache

import app.player.RecordSlice
import storage.SignedUrl
import time.Clock
import kotlin.math.min

/**
 * 为每个切片计算时间窗口 [RecordSlice]。
 *
 * 结束时间取下一个切片的起点与本切片起点后 3 分钟中较早的一个；若取到的是后者，
 * 或已没有下一个切片，则改用起点加目前的平均时长（尚无平均值时为 3 分钟）。
 * 结束时间不晚于当前时间。
 */
fun List<SignedUrl>.buildWindows(): List<RecordSlice> {
    val out = ArrayList<RecordSlice>()
    var sliceDuration = 0L
    for (idx in indices) {
        val item = this[idx]
        val duration = if (sliceDuration > 0) sliceDuration else SliceFilter.SLICE_SPAN
        val start = item.expireTime
        val rawEnd = if (idx + 1 < size) {
            val nextStart = this[idx + 1].expireTime
            val baseEnd = SliceFilter.SLICE_SPAN + start
            val nominalEnd = min(nextStart, baseEnd)
            if (nominalEnd == baseEnd) start + duration else nominalEnd
        } else {
            start + duration
        }
        val calcDuration = rawEnd - start
        if (sliceDuration == 0L) sliceDuration = calcDuration
        // Keeps a running average of window lengths. For example, 180000 followed by a 120000
        // window gives 150000 for the next fallback; the first window only seeds the average.
        sliceDuration = (sliceDuration + calcDuration) / 2
        val finalEnd = min(rawEnd, Clock.currentTimeMillis())
        out.add(RecordSlice(start, finalEnd))
    }
    return out
}
