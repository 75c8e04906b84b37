package time

import java.time.LocalDateTime

/**
 * A local date and time; toString gives the ISO form, e.g. 2024-03-05T07:08:09.123.
 */
class DateTime(val dateTime: LocalDateTime) {
    val year: Int get() = dateTime.year
    val month: Int get() = dateTime.monthValue
    val day: Int get() = dateTime.dayOfMonth
    val hour: Int get() = dateTime.hour
    val dayOfYear: Int get() = dateTime.dayOfYear

    override fun toString(): String = dateTime.toString()
}
