/*
 * Serializable reply made of a required result code plus an optional message and OTA status data,
 * both defaulting to null.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xGetOtaStatusResponse")
class A4xGetOtaStatusResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: OtaStatusInfo? = null
) : BaseResponse()
