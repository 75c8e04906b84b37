package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Renames a device: its serial number and the new name. */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xUpdateDeviceNameRequest")
class UpdateDeviceNameRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
    val deviceName: String,
) : A4xBaseRequest()
