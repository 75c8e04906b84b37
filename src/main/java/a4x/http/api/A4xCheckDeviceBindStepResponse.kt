/*
 * Serializable reply made of a required result code plus an optional message and bind-step data,
 * both null when absent.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xCheckDeviceBindStepResponse")
class A4xCheckDeviceBindStepResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: DeviceBindStepRequest? = null
) : BaseResponse()
