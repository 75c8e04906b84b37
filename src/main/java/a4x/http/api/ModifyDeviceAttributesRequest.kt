/*
 * Request that modifies a device's attributes, identified by serial number, on top of the shared
 * request fields. Decoding fails if list or modifiableAttributes is missing from the input, even
 * though both have defaults.
 */
package a4x.http.api

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.example.sdk.a4x.http.api.A4xModifyDeviceAttributesRequest")
class ModifyDeviceAttributesRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,

    val serialNumber: String,
    @Required val list: List<String> = emptyList(),
    @Required val modifiableAttributes: List<DeviceAttribute>? = null,

) : A4xBaseRequest() {
    /**
     * The default Json leaves out null request fields that are still at their default.
     */
    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
