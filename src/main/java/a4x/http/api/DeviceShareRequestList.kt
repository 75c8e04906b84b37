/*
 * Serializable holder for an optional list of share request entries; toString prints it as JSON.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceShareRequestList")
class DeviceShareRequestList(
    val list: List<A4xDeviceShareRequestInfo>? = null
) {
    override fun toString(): String {
        // Default Json skips properties left at their defaults, so a null list prints as {}.
        return Json.encodeToString(this)
    }
}
