package decode.timing

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * H.26x Codec statics data
 *
 * @property records The timing records of decoding and rendering
 * @property recordsLimit The limit of records to keep
 * @property enableDebugLogs Whether to log - to debug output
 */
@Serializable
data class H26xCodecTimeStaticsData(
    val records: MutableList<H26xTimeRecordsPerSecond> = mutableListOf(),
    val recordsLimit: Int = 8,
    val enableDebugLogs: Boolean = false,
) {
    /**
     * Empty companion object, so extension functions can be declared on the type's companion.
     */
    companion object {}

    /**
     * Serializes the records list as it stands when called; the tracker keeps appending to it.
     */
    override fun toString(): String = defaultJson.encodeToString(this)
}
