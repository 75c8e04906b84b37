/*
 * Serializable request that adds a required serialNumber string, which has no default, to the
 * shared requestId, language and app fields, which all default to null.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xStopLiveRequest")
class A4xStopLiveRequest(
    override var requestId: String?=null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String
): A4xBaseRequest()
