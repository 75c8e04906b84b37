/*
 * Media kinds with integer codes. fromValue maps 1, 2 and 3 back to their kinds and maps any other
 * code, including 0, to UNKNOWN.
 */
package app.media.frame

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.avframe.MediaType")
enum class MediaType(val value: Int) {
    UNKNOWN(0),
    VIDEO(1),
    AUDIO(2),
    IMAGE(3);

    companion object {
        fun fromValue(value: Int): MediaType = when (value) {
            1 -> VIDEO
            2 -> AUDIO
            3 -> IMAGE
            else -> UNKNOWN
        }
    }
}
