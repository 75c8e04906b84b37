/*
 * Serializable snapshot of a Wi-Fi network, printed as JSON by toString.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceWiFi")
class DeviceWiFi(
    val ssid: String,
    val cryptType: Int,
    val hidden: Boolean,
    val signalLevel: Int
) {
    override fun toString(): String = Json.encodeToString(serializer(), this)
}
