/*
 * Formats a duration treated as milliseconds, without zero padding; 3725000 gives 1:2:5.
 */
package app.media.sync

import app.media.io.FileSource

fun FileSource.formatDuration(): String {
    val sec = duration / 1000
    val h = sec / 3600
    val m = sec % 3600 / 60
    val s = sec % 60
    return if (h > 0) {
        "$h:$m:$s"
    } else if (m <= 0) {
        "${s}s"
    } else {
        "$m:$s"
    }
}
