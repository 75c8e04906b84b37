/*
 * Holds a serial number and its Wi-Fi entries for JSON serialization.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class DeviceControlGetWiFiListResponse(
    val serialNumber: String,
    @SerialName("wifilist")
    val wifiList: List<DeviceWiFi>
) {
    /**
     * Renders JSON, with the list under the wifilist key.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
