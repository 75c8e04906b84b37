/*
 * Serializable request that adds a required integer id to the shared nullable requestId, language
 * and app fields; SerialName fixes its encoded type name.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeleteLocationRequest")
class A4xDeleteLocationRequest(
    override var requestId: String?=null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val id: Int,
):A4xBaseRequest()
