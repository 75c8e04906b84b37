/*
 * Serializable device location with an optional id and text, printed as JSON.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.example.sdk.a4x.http.api.A4xDeviceLocation")
class DeviceLocation(
    val id: String? = null,
    val text: String? = null
) {
    /**
     * The default Json leaves out properties still at their null default.
     */
    override fun toString(): String {
        return Json.encodeToString(DeviceLocation.serializer(), this)
    }
}
