/*
 * Serializable response: the Int result is required, while msg and A4xDeviceCodecInfo data may be
 * absent and default to null.
 */
package a4x.http.api

import kotlinx.serialization.Serializable

@Serializable
class A4xUpdateDefaultCodecResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: A4xDeviceCodecInfo? = null
) : BaseResponse()
