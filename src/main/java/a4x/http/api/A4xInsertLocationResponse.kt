/*
 * Serializable response: the Int result is required, while msg and LocationInfo data may be absent
 * and default to null.
 */
package a4x.http.api

import kotlinx.serialization.Serializable

@Serializable
class A4xInsertLocationResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: LocationInfo? = null
) : BaseResponse()
