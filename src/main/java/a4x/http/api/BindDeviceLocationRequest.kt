/*
 * Request body binding a named device to a location given by id and name.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The last three fields have no defaults, so decoding needs them.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xBindDeviceLocationRequest")
data class BindDeviceLocationRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val locationId: Int,
    val locationName: String,
    val deviceName: String,
) : A4xBaseRequest()
