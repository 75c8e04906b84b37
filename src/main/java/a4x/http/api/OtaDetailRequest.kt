/*
 * Serializable request for OTA details that extends A4xBaseRequest by overriding its base fields.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xOtaDetailRequest")
class OtaDetailRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String
) : A4xBaseRequest()
