/*
 * Holds one device-sharing record that links an admin, a target user and a device with role
 * details. Every field is optional, so keys missing from decoded JSON become null, and toString
 * renders the record as JSON through its generated serializer.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceShareRequestInfo")
class A4xDeviceShareRequestInfo(
    val id: Int? = null,
    val adminId: Int? = null,
    val targetId: Int? = null,
    val targetName: String? = null,
    val targetEmail: String? = null,
    val targetPhone: String? = null,

    val serialNumber: String? = null,
    val deviceName: String? = null,

    val roleId: Int? = null,
    val role: Int? = null,
    val roleText: String? = null,
    val shareId: String? = null,

    val adminName: String? = null,
    val adminEmail: String? = null,
    val adminPhone: String? = null,

) {
    override fun toString(): String {
        // Default settings omit properties still equal to their null defaults, so an instance with
        // only id = 1 prints {"id":1}.
        val json = Json.Default
        return json.encodeToString(serializer(), this)
    }
}
