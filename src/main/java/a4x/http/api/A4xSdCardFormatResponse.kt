/*
 * Serializable reply made of a required result code plus an optional message and plain string
 * data, both defaulting to null.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xSdCardFormatResponse")
class A4xSdCardFormatResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: String? = null
) : BaseResponse()
