/*
 * Serializable request holding a Wi-Fi SSID and password, whose toString returns both fields
 * encoded as JSON by the default Json instance.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlChangeWiFiRequest")
data class DeviceControlChangeWiFiRequest(
    val ssid: String,
    val password: String
) {
    // Renders the request as its JSON form
    override fun toString(): String = Json.encodeToString(this)
}
