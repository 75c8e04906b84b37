/*
 * Serializable response with a result code, plus an optional message and location list that are
 * null when absent.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name stays fixed whatever the Kotlin package.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xListLocationResponse")
class A4xListLocationResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: List<LocationInfo>? = null,
) : BaseResponse()
