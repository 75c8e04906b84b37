/*
 * Holds a device time zone as an optional name, code and summer-time flag, serializable under a
 * fixed serial name.
 */
package app.device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.data.source.DeviceTimeZone")
class DeviceTimeZone(
    var name: String? = null,
    var code: Int? = null,
    var summerTime: Boolean? = null,
) {

    /**
     * Default Json omits fields left at their defaults, so DeviceTimeZone() prints {}.
     */
    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }

}
