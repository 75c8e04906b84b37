/*
 * Request body for starting an OTA upgrade on the device given by serialNumber.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * voiceReminder is false when the caller omits it or when decoded JSON lacks the field.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xStartOtaUpgradeRequest")
class StartOtaUpgradeRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
    val voiceReminder: Boolean = false,
) : A4xBaseRequest()
