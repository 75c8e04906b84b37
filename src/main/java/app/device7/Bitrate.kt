/*
 * Holds an optional current, maximum and minimum bitrate as a serializable value whose hash mixes
 * all three fields.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.Bitrate")
data class Bitrate (
        var bitrate: Int? = null,
        var bitrateMax: Int? = null,
        var bitrateMin: Int? = null
) {
    // Field hashes are weighted 1, 31 and 961 in declaration order
    override fun hashCode(): Int {
        // A null field hashes to 0, so bitrate 1, bitrateMax 2, bitrateMin null gives 1 + 62 + 0 =
        // 63.
        var result = bitrate.hashCode()
        result += 31 * bitrateMax.hashCode()
        result += 961 * bitrateMin.hashCode()
        return result
    }
}
