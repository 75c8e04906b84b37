package clock

import java.time.LocalDateTime
import time.DateTime

object Clock {
    /**
     * The current local date and time in the system time zone.
     */
    fun now(): DateTime = DateTime(LocalDateTime.now())
}
