/*
 * Reply tagged "nearbyWifi" by default: a device's name and nearby-Wi-Fi message.
 */
package app.resp

import ble.packet.v2.NearbyWifiMessage
import kotlinx.serialization.Serializable

@Serializable
class DeviceNearbyWifiResp(
    val event: String = "nearbyWifi",
    val deviceName: String,
    val wifiList: NearbyWifiMessage,
)
