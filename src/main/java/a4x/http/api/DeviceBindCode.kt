/*
 * Holds a device bind code payload of three optional strings, serialized with
 * kotlinx.serialization under a fixed serial name.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceBindCode")
class DeviceBindCode constructor(
        val image: String? = null,
        val operationId: String? = null,
        val contents: String? = null
) {

    override fun toString(): String {
        // The default Json omits fields still null.
        return Json.encodeToString(Companion.serializer(), this)
    }

    
}
