/*
 * Callbacks the device layer fires for device status, Wi-Fi lists in both packet versions, and
 * device-list changes.
 */
package app.ble

import ble.packet.v1.BleWifiListAckV1Packet
import ble.packet.v2.NearbyWifiMessage

interface DeviceEventListener {
    fun onDeviceStatus(device: DeviceNode)
    fun onWifiList(wifiList: BleWifiListAckV1Packet)
    fun onNearbyWifi(wifiList: NearbyWifiMessage)
    fun onDeviceListChanged(device: DeviceNode)
}
