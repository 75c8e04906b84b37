/*
 * Response carrying a device configuration in data, which is null when absent, alongside the
 * result code and msg.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xGetDeviceConfigResponse")
data class GetDeviceConfigResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: A4xDeviceConfig? = null
) : BaseResponse()
