package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Asks for the share status of one device's users. */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xListDeviceShareStatusRequest")
class ListDeviceShareStatusRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
) : A4xBaseRequest()
