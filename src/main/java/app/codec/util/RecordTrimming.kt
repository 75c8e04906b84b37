package app.codec.util

import decode.timing.H26xTimeRecordsPerSecond

/**
 * Drops the record of the lowest (earliest) second: the first one is partial, and past the limit
 * the oldest goes first.
 */
fun MutableList<H26xTimeRecordsPerSecond>.trimToLowest() {
    minByOrNull { it.ptsInSecond }?.let { remove(it) }
}

/**
 * Keeps only the records after the last jump of more than maxGap seconds, so averages cover one
 * continuous run.
 */
fun MutableList<H26xTimeRecordsPerSecond>.eliminateGapsGreaterThan(maxGap: Long = 1L) {
    val lastJump = (1 until size).lastOrNull { kotlin.math.abs(this[it].ptsInSecond - this[it - 1].ptsInSecond) > maxGap }
    if (lastJump != null) subList(0, lastJump).clear()
}
