/*
 * Holds one frame's decode and render start and end timestamps, keyed by pts; zero means a stamp
 * has not been set, and toString renders the record as JSON through the shared defaultJson.
 */
package decode.timing

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.avcodec.h26x.H26xTimeRecordPerFrame")
data class H26xTimeRecordPerFrame(
    val pts: Long,
    var decodeStartTime: Long = 0,
    var decodeEndTime: Long = 0,
    var renderStartTime: Long = 0,
    var renderEndTime: Long = 0,
) {
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
