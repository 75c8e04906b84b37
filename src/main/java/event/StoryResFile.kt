/*
 * Describes one story media file, with its cover image and size, as serializable JSON; the
 * companion factory derives all of it from the file URL.
 */
package event

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class StoryResFile(
    val mediaFileUrl: String,
    val isVideo: Boolean,
    val coverImage: EventImageInfo,
    val width: Int,
    val height: Int,
    val sensorId: Int? = null,
) {
    override fun toString(): String {
        return Json.encodeToString(this)
    }

    companion object {
        fun create(
            fileUrl: String,
            resolution: MediaResolution? = null,
            coverImageProvider: ((MediaResolution, String) -> EventImageInfo)? = null,
        ): StoryResFile {
            // The passed resolution may be null; the parser's result supplies the width, height
            // and sensor id to both the cover and the file.
            val resolvedResolution = FileNameParser.resolveResolution(fileUrl, resolution)
            val lowerUrl = fileUrl.lowercase()
            // The cover image sits next to the video under the same name with a .jpg extension
            val coverFileName = lowerUrl.replace(".mp4", ".jpg")
            // When the provider is absent or returns null, the cover falls back to metadata built
            // from the resolved resolution.
            val coverImage = coverImageProvider?.invoke(resolvedResolution, coverFileName)
                ?: EventImageInfo(
                    coverFileName,
                    FileNameParser.normalizeKey(coverFileName),
                    ImageMetaData(
                        resolvedResolution.width,
                        resolvedResolution.height,
                        resolvedResolution.sensorId,
                    ),
                )
            // The URL keeps its original case, but the video check uses the lowercased form, so
            // "Clip.MP4" gives isVideo true and the cover "clip.jpg".
            return StoryResFile(
                fileUrl,
                lowerUrl.endsWith(".mp4"),
                coverImage,
                resolvedResolution.width,
                resolvedResolution.height,
                resolvedResolution.sensorId,
            )
        }
    }
}
