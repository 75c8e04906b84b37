package decode.timing

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * H.26x Codec statics
 *
 * @property data The statics data: Timing records of decoding and rendering
 * @property avgDecodeTimeMs The average time (ms) used for decoding
 * @property avgRenderTimeMs The average time (ms) used for rendering
 * @property ptsInSecond The current PTS in seconds
 * @property decodeTimeMs The time (ms) used for decoding
 * @property renderTimeMs The time (ms) used for rendering
 */
@Serializable
data class H26xCodecTimeStatics(
    val data: H26xCodecTimeStaticsData,
    val avgDecodeTimeMs: Long = 0L,
    val avgRenderTimeMs: Long = 0L,
    val ptsInSecond: Long = 0L,
    val decodeTimeMs: Long = 0L,
    val renderTimeMs: Long = 0L,
) {
    /**
     * Empty companion object, so extension functions can be declared on the type's companion.
     */
    companion object {}
    /**
     * Encodes through the shared JSON configuration, so the nested records are printed in full
     * too.
     */
    override fun toString(): String = defaultJson.encodeToString(this)
}
