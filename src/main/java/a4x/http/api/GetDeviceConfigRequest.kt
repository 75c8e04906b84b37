/*
 * Request body that asks for one device's config by serialNumber; the inherited requestId,
 * language and app fields default to null.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xGetDeviceConfigRequest")
class GetDeviceConfigRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
): A4xBaseRequest()
