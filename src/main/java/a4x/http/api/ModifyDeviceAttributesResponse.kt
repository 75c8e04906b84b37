/*
 * Response to an attribute change, overriding BaseResponse's result code and optional message.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.example.sdk.a4x.http.api.A4xModifyDeviceAttributesResponse")
class ModifyDeviceAttributesResponse(
    override val result: Int,
    override val msg: String? = null
) : BaseResponse() {
    /**
     * Encodes with the default Json, so a null msg is left out while result always appears.
     */
    override fun toString(): String {
        return Json.encodeToString(ModifyDeviceAttributesResponse.serializer(), this)
    }
}
