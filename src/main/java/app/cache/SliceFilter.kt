package app.cache

import storage.SignedUrl

/**
 * Picks the slices a replay from a start time reads. A slice starts at the time its name carries
 * ([SignedUrl.expireTime]) and lasts until the next one starts, at most 3 minutes (as in
 * [buildWindows]).
 */
object SliceFilter {
    internal const val SLICE_SPAN = 180000L

    /** From the slice holding [startTimeMs] on; all of them when every slice starts later. */
    fun filterSlices(slices: List<SignedUrl>, startTimeMs: Long): List<SignedUrl> {
        val first = slices.indexOfLast { it.expireTime <= startTimeMs }
        return if (first <= 0) slices else slices.subList(first, slices.size)
    }

    /** True when [startTimeMs] falls inside the span the (filtered) [slices] cover. */
    fun containsStart(slices: List<SignedUrl>, startTimeMs: Long): Boolean {
        return slices.first().expireTime <= startTimeMs && startTimeMs < slices.last().expireTime + SLICE_SPAN
    }
}
