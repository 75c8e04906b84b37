/*
 * Maps ISO numbers 1..7 to DayOfWeek through the ordinal plus one, so 3 gives WEDNESDAY.
 */
package time

import java.time.DayOfWeek

public fun dayOfWeekOf(isoNumber: Int): DayOfWeek {
    require(isoNumber in 1..7) {
        "Expected ISO day-of-week number in 1..7, got $isoNumber"
    }
    return DayOfWeek.entries[isoNumber - 1]
}

public fun DayOfWeek.toIsoNumber(): Int = ordinal+1
