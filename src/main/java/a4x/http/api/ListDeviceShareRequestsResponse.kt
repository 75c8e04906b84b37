/*
 * Carries a list of device share requests alongside the msg and result fields from BaseResponse;
 * decoding requires result, while msg and data may be absent.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xListDeviceShareRequestsResponse")
class ListDeviceShareRequestsResponse(
    override val msg: String? = null,
    override val result: Int,
    val data: DeviceShareRequestList? = null,
) : BaseResponse() {

    override fun toString(): String {
        // The JSON always includes result, which has no default.
        return Json.encodeToString(Companion.serializer(), this)
    }

    
}
