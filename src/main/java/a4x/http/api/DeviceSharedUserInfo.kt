/*
 * Serializable holder for a shared user's id, device serial number, role and contact details;
 * every field is nullable and defaults to null, so absent keys decode.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceSharedUserInfo")
class DeviceSharedUserInfo(
    val userId: Int? = null,
    val serialNumber: String? = null,
    val roleId: Int? = null,
    val role: Int? = null,
    val userName: String? = null,
    val userEmail: String? = null,
    val userPhone: String? = null,
) {
    /**
     * Uses the default Json instance, which leaves out properties still at their null defaults.
     */
    override fun toString(): String = Json.encodeToString(this)
}
