/*
 * Holds one header group, its type line and its key=value attributes, and toString renders it as
 * JSON through the shared serializer.
 */
package nvt4.reader

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.avframe.nvt4.NVT4MediaInfo")
class MediaInfo(
    val type: String,
    val attributes: Map<String, String>
) {
    override fun toString(): String {
        val json = defaultJson

        return json.encodeToString(MediaInfo.serializer(), this)
    }
}
