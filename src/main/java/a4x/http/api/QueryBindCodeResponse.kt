/*
 * Serializable reply holding a result code, an optional message and an optional data string, which
 * fill BaseResponse's result and msg.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xQueryBindCodeResponse")
class QueryBindCodeResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: String? = null
) : BaseResponse()
