/*
 * Lists night vision modes and finds a mode from a string by exact, case-sensitive name match.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceNightVisionMode")
enum class DeviceNightVisionMode {
    Unknown,Auto,AlwaysNight,AlwaysDay;

    companion object {
        fun fromName(mode : String?) : DeviceNightVisionMode? {
            // Null or empty input returns null, and so does an unmatched name such as "auto";
            // neither falls back to Unknown.
            if(mode==null || mode.isEmpty())return null
            return entries.firstOrNull { it -> it.name == mode }
        }
    }
}
