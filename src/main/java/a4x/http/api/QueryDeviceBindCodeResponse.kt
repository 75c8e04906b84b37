/*
 * Carries a bind-code query reply: the result code and message from BaseResponse plus an optional
 * DeviceBindCode payload.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xQueryDeviceBindCodeResponse")
class QueryDeviceBindCodeResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: DeviceBindCode? = null,
) : BaseResponse() {

}
