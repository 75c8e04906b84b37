/*
 * Serializable request with no fields beyond the base request's ID, language and app, each
 * nullable and defaulting to null.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xNoParamsRequest")
class RequestEnvelope(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null
): A4xBaseRequest()
