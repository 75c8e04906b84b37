/*
 * Builds serializable image metadata from device video parameters or from a media URL's name.
 * Device parameters fill all four fields; otherwise the resolution comes from the name or the
 * caller, and frame rate stays null.
 */
package event

import app.device7.DeviceVideoParams
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.ImageMetaData")
class ImageMetaData(
    val width: Int? = null,
    val height: Int? = null,
    val sensorId: Int? = null,
    val frameRate: Int? = null,
) {
    companion object {
        fun fromVideoParams(videoParams: DeviceVideoParams): ImageMetaData {
            return ImageMetaData(
                width = videoParams.width,
                height = videoParams.height,
                sensorId = videoParams.sensorId,
                frameRate = videoParams.frameRate,
            )
        }

        fun fromUrl(
            urlString: String,
            videoParams: DeviceVideoParams? = null,
            resolution: MediaResolution? = null
        ): ImageMetaData {
            // When video parameters are given, they win over both the URL and the resolution
            // argument, and the URL is never parsed.
            videoParams?.let {
                return fromVideoParams(it)
            }

            // A resolution parsed from the URL takes precedence over the given one
            val effectiveResolution = FileNameParser.parseResolutionFromName(urlString) ?: resolution

            // No source here supplies a frame rate; if neither the name nor the argument gives a
            // resolution, every field is null.
            return ImageMetaData(
                width = effectiveResolution?.width,
                height = effectiveResolution?.height,
                sensorId = effectiveResolution?.sensorId
            )
        }
    }
}
