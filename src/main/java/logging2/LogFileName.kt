/*
 * Builds the log file name from the date's year, month, day and hour.
 */
package logging2

import files.padStart
import time.DateTime

fun DateTime.buildFileName(): String =
    "${year.padStart(4)}${
        month.padStart(2)
    }${
        day.padStart(2)
    }_${
        hour.padStart(2)
    }.log"
