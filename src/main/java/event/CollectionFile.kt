/*
 * Describes a serializable file by its URL and pixel size, and fromUrl builds one from a URL
 * string alone.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.CollectionFile")
class CollectionFile(
    val url: String,
    val width: Int,
    val height: Int,
) {

    companion object {

        fun fromUrl(urlString: String): CollectionFile {
            // Width and height both come from the resolution that FileNameParser resolves from
            // this same URL string.
            val resolution = FileNameParser.resolveResolution(urlString)
            // The URL is kept exactly as passed in, next to the resolved size.
            return CollectionFile(
                url = urlString,
                width = resolution.width,
                height = resolution.height,
            )
        }

    }

}
