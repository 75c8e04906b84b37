/*
 * Serializable wrapper for an optional list of shared-user entries that prints itself as JSON.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceSharedUserInfoList")
class DeviceSharedUserInfoList(
    val list: List<DeviceSharedUserInfo>? = null,
) {

    override fun toString(): String {
        // Default Json settings skip a property equal to its default, so a null list prints as {}.
        return Json.encodeToString(serializer(), this)
    }
}
