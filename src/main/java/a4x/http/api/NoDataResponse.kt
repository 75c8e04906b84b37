/*
 * Response that carries only a result code and an optional message.
 */
package a4x.http.api

import kotlinx.serialization.Serializable

@Serializable
internal class NoDataResponse(override val result: Int, override val msg: String? = null) : BaseResponse()
