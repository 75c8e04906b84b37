/*
 * Describes a device switch attribute with its name, type, and optional boolean value and disabled
 * flag, serializable under the given serial name.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceSwitchAttribute")
class DeviceSwitchAttribute(
    override val name: String,
    val type: String,
    val value: Boolean? = null,
    val disabled: Boolean? = null,
) : DeviceAttribute() {

    /**
     * Encodes with the default Json settings, so null fields left at their defaults are omitted
     * from the text.
     */
    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }

}
