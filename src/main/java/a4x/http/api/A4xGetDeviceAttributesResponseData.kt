/*
 * Response payload with a device's serial number and its fixed, real-time and modifiable
 * attributes, all nullable with null defaults so JSON lacking any of these keys still decodes.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xGetDeviceAttributesResponseData")
class A4xGetDeviceAttributesResponseData(val serialNumber: String? = null,
                                         val fixedAttributes: A4xFixedAttributes? = null,
                                         val realTimeAttributes: A4xRealTimeAttributes? = null,
                                         val modifiableAttributes: List<DeviceAttribute>? = null) {

    override fun toString(): String {
        // The default Json skips properties equal to their defaults, so null fields are left out.
        return Json.encodeToString(serializer(), this)
    }
}
