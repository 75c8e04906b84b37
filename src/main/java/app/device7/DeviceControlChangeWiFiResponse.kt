package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The answer to a Wi-Fi change; no caller reads a field of it. */
@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlChangeWiFiResponse")
class DeviceControlChangeWiFiResponse
