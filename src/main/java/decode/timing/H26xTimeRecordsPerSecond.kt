/*
 * Collects frame timing records under a ptsInSecond key; getOrAddFrame appends to ptsList in
 * arrival order, and toString renders everything as JSON.
 */
package decode.timing

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.avcodec.h26x.H26xTimeRecordsPerSecond")
data class H26xTimeRecordsPerSecond(
    val ptsInSecond: Long,
    val ptsList: MutableList<H26xTimeRecordPerFrame> = mutableListOf()
) {
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
