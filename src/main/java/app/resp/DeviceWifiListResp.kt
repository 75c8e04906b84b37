/*
 * Reply tagged "wifiList" by default: a device's name and Wi-Fi list ack packet.
 */
package app.resp

import ble.packet.v1.BleWifiListAckV1Packet
import kotlinx.serialization.Serializable

@Serializable
class DeviceWifiListResp(
    val event: String = "wifiList",
    val deviceName: String,
    val wifiList: BleWifiListAckV1Packet,
)
