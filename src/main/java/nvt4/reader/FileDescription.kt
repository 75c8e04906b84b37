/*
 * Holds the media-info groups parsed from a file's text header, together with that header's byte
 * length, and toString renders it as JSON through the shared serializer.
 */
package nvt4.reader

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.avframe.nvt4.NVT4FileDescription")
class FileDescription(
    val mediaInfos: List<MediaInfo>,
    val fileDescriptionByteLength: Int
) {
    override fun toString(): String {
        val json = defaultJson

        return json.encodeToString(FileDescription.serializer(), this)
    }
}
