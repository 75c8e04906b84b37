/*
 * Request body that carries one operationId beyond the shared base request fields.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Base fields are null-defaulted vars, so they can be set after construction.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xCheckDeviceBindStepRequest")
data class CheckDeviceBindStepRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val operationId: String,

) : A4xBaseRequest()
