/*
 * Serializable request that requires only serialNumber; the overridden requestId, language and app
 * are mutable and default to null.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xGetOtaStatusRequest")
class A4xGetOtaStatusRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,

    val serialNumber: String,
) : A4xBaseRequest()
