/*
 * Serializable response that pairs a result code with an optional message and an optional list of
 * users a device is shared with, building on BaseResponse.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xListDeviceShareStatusResponse")
class A4xListDeviceShareStatusResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: DeviceSharedUserInfoList? = null,
) : BaseResponse() {

    /**
     * Uses the default Json settings, so a message or data still null is left out of the text.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }

}
