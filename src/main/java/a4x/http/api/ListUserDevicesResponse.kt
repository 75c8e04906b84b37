/*
 * Carries a user's device list: the result code and message required by BaseResponse, plus data,
 * which is null when omitted.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xListUserDevicesResponse")
class ListUserDevicesResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: DeviceList? = null,
) : BaseResponse()
