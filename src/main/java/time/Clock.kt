package time

import java.time.LocalDateTime

object Clock {
    /**
     * The current local date and time in the system time zone.
     */
    fun now(): DateTime = DateTime(LocalDateTime.now())

    /**
     * Wall-clock milliseconds since the epoch, or a monotonic count of milliseconds when
     * monotonic is true.
     */
    fun currentTimeMillis(monotonic: Boolean): Long =
        if (monotonic) System.nanoTime() / 1_000_000 else System.currentTimeMillis()
}
