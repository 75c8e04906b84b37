package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * the definition of wifi setting
 */
@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTWiFiConfig")
class WiFiConfig(
    val ssid: String,
    val pwd: String,
)
