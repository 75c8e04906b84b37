/*
 * Data class holding a file's pixel size, its key and an optional stream id; equality is
 * generated, but toString prints JSON.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class CommunityFileInfo(
    val width: Int,
    val height: Int,
    val fileKey: String,
    val streamId: Int? = null,
) {

    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }

    companion object {
        // Builds the info from the size that the url's resource name carries
        fun fromUrl(url: String): CommunityFileInfo {
            // Both width and height come from the single resolveOrDefault result.
            val resolution = resolveOrDefault(url)
            // The whole url becomes fileKey, and streamId keeps its null default.
            return CommunityFileInfo(resolution.width, resolution.height, url)
        }
    }
}
