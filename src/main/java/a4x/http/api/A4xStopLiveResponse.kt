/*
 * Serializable response with a required result code, an optional msg and optional
 * A4xCmdInvokeResult data, both defaulting to null.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xStopLiveResponse")
class A4xStopLiveResponse(
    override val msg: String? = null,
    override val result: Int,
    val data: A4xCmdInvokeResult? = null,
) : BaseResponse()
