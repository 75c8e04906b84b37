package time

object Clock {
    /**
     * Wall-clock milliseconds since the epoch, or a monotonic count of milliseconds when
     * useMonotonicClock is true.
     */
    fun now(useMonotonicClock: Boolean = false): Long =
        if (useMonotonicClock) System.nanoTime() / 1_000_000 else System.currentTimeMillis()

    fun currentTimeMillis(useMonotonicClock: Boolean = false): Long = now(useMonotonicClock)
}
