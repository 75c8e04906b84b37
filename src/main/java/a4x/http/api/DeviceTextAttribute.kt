/*
 * Describes a device text attribute whose optional string value is serialized alongside its name
 * and type.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceTextAttribute")
class DeviceTextAttribute(
    override val name: String,
    val type: String,
    val value: String? = null,
) : DeviceAttribute() {

    /**
     * Returns the JSON encoding, and a null value stays out of the output under the default Json
     * settings.
     */
    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }

}
