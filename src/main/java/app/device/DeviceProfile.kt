/*
 * Holds a device's name and timezone, and kotlinx serialization makes toString return the object
 * as JSON.
 */
package app.device

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.example.sdk.device.data.source.DeviceProfile")
class DeviceProfile(
    @Required var name: String? = null,
    @Required var timezone: String?  = null
) {
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
