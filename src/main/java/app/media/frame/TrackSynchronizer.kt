package app.media.frame

/**
 * One track's record for MediaTimestampTracker: the distinct steps between consecutive values
 * (forward steps in timestamps, backward ones in extras), the frame index at which each new step
 * was first seen, and the first value as timebase. update reports whether a new step was seen.
 */
class TrackSynchronizer {
    private val steps = LinkedHashSet<Long>()
    private val backSteps = LinkedHashSet<Long>()
    private val indexes = ArrayList<Int>()
    private var first = -1L
    private var last = -1L

    fun update(value: Long, index: Int): Boolean {
        if (first < 0) {
            first = value
            last = value
            return false
        }
        val step = value - last
        last = value
        val added = if (step < 0) backSteps.add(step) else steps.add(step)
        if (added) indexes.add(index)
        return added
    }

    /** Tracks the offset of the local clock against the pts: a new step is a new drift. */
    fun synchronize(clock: Long, index: Int, pts: Long): Boolean = update(clock - pts, index)

    fun snapshot() = TimestampCollection(steps.toSet(), backSteps.toSet(), indexes.toList(), first)
}
