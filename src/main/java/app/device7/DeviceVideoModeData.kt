package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One supported video mode: its name, resolution text and the parameters parsed from it.
 * (VideoModeData.kt holds the same class with a hand-written serializer; it stays out.)
 */
@Serializable
@SerialName("com.melsatra.sdk.device.DeviceVideoModeData")
class VideoModeData(val name: String, val value: String, val params: List<DeviceVideoParams>)

/** No motion-mode name is known, so none counts as one. */
object MotionModeUtils {
    fun isValidMotionModeName(name: String): Boolean = false
}
