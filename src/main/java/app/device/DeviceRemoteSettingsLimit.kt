/*
 * Serializable wrapper for an optional motion limit in a device's remote settings. Its toString
 * renders it as JSON through the default kotlinx Json instance.
 */
package app.device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.data.source.InternalDeviceRemoteSettingsLimit")
class DeviceRemoteSettingsLimit(
    var motion: DeviceMotionLimit? = null,
) {
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
