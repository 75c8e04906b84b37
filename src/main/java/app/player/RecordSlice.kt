/*
 * Serializable record time span, given as start and end times in milliseconds.
 */
package app.player

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.player.MediaPlayerRecordSlice")
class RecordSlice(
    val startTimeMs: Long,
    val endTimeMs: Long
)
