/*
 * Response to a single-device lookup: result is required, while msg and data may be absent and
 * then stay null.
 */
package a4x.http.api

import kotlinx.serialization.Serializable

@Serializable
class A4xSelectSingleDeviceResponse(
    override val msg: String? = null,
    override val result: Int,
    val data: A4xRawDeviceNode? = null
) : BaseResponse()
