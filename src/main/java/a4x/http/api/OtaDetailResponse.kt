/*
 * Serializable reply with an integer result code, an optional message and an optional OTA detail
 * list, extending BaseResponse.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xOtaDetailResponse")
class OtaDetailResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: a4x.http.api.A4xOtaDetailList? = null
) : a4x.http.api.BaseResponse()
