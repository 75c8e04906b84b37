/*
 * One entry of BleWifiListAckV1Packet's ssidList, serialized as a nested JSON object.
 */
package ble.packet.v1

import kotlinx.serialization.Serializable

@Serializable
class BleWifiInfoV1(
    val ssid: String,
    val rssi: Int,
    val opened: Boolean
)
