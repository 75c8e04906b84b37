/*
 * Measures throughput by summing byte counts into ten rotating 100 ms slots and forwarding each
 * completed round's total to the wrapped Recorder. countBytes fills the current slot and advances
 * when the time slot changes. The report runs on a dedicated single-thread context. reset returns
 * every slot to its unused state.
 */
package streaming

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import logging.Logger
import time.Clock

class SpeedCounter(private val delegate: Recorder) : Recorder {
    private var index: Int = 0
    /**
     * In each TimeRange, start holds the slot's byte total and end holds its 100 ms time slot,
     * with 0 marking an unused slot.
     */
    private val records: ArrayList<TimeRange> = arrayListOf(
        TimeRange(), TimeRange(), TimeRange(),
        TimeRange(), TimeRange(), TimeRange(),
        TimeRange(), TimeRange(), TimeRange(),
        TimeRange()
    )

    private companion object {
        val scope = newSingleThreadContext("example.player.speedcounter")
    }

    fun countBytes(byteSize: Long) {
        // Milliseconds divided by 100 give the slot number, e.g. 12345 ms and 12399 ms both give
        // 123.
        val curTimeMs = Clock.currentTimeMillis() / 100
        when (records[index].end) {
            0L -> {
                // record started
                records[index].start += byteSize
                records[index].end = curTimeMs
            }
            // Any slot number other than the current one advances by exactly one index, even after
            // a gap of several slots.
            curTimeMs -> {
                // same time slot, update current record
                records[index].start += byteSize
            }
            else -> {
                // time slot changed, update index
                index = (index + 1) % records.size
                // After ten advances the index wraps to 0; the sum is taken before slot 0 is
                // overwritten, so it covers the whole round just finished.
                if (index == 0) {
                    // a full round of records: report the total byte count
                    records.fold(0L) { accumulate, current ->  accumulate + current.start }.let {
                        GlobalScope.launch(scope) {
                            record(it)
                        }
                    }
                }
                records[index].start = byteSize
                records[index].end = curTimeMs
            }
        }

        Logger.verbose("record index -> $index byteSize -> ${records[index].start} timeMs -> ${records[index].end}")
    }

    override fun record(bytes: Long) {
        delegate.record(bytes)
    }

    /**
     * After this call, the next countBytes starts again at slot 0 as an unused slot.
     */
    fun reset() {
        index = 0
        records.forEach {
            it.start = 0; it.end = 0
        }
    }
}
