package time

object Clock {
    /**
     * Wall-clock milliseconds since the epoch, or a monotonic count of milliseconds when
     * useMonotonicClock is true.
     */
    fun now(useMonotonicClock: Boolean = false): Long =
        if (useMonotonicClock) System.nanoTime() / 1_000_000 else System.currentTimeMillis()

    fun currentTimeMillis(useMonotonicClock: Boolean = false): Long = now(useMonotonicClock)

    // Seconds since the epoch, and the zone's offset from UTC.
    fun timestamp(useMonotonicClock: Boolean = false): Long = now(useMonotonicClock) / 1000

    fun timeZoneOffset(): String = java.time.ZonedDateTime.now().offset.id
}
