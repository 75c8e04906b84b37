/*
 * Immutable serializable holder of timestamps, extras, a byte list and a timebase, and toString
 * prints it as JSON.
 */
package app.media.frame

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.avframe.TimestampCollection")
class TimestampCollection(
    val timestamps: Set<Long>,
    val extras: Set<Long>,
    val bytes: List<Int>,
    val timebase: Long
) {
    override fun toString() = defaultJson.encodeToString(this)

    companion object {
        // A getter with no backing field, so EMPTY declared below is read only once it has been
        // initialized.
        val empty get() = EMPTY
        private val EMPTY = TimestampCollection(emptySet(), emptySet(), emptyList(), 0L)
    }
}
