/*
 * Serializable SD-card format query reply supplying the result code and optional msg declared by
 * BaseResponse.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xQuerySdCardFormatResponse")
class QuerySdCardFormatResponse(
    override val result: Int,
    override val msg: String? = null
) : BaseResponse()
