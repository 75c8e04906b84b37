/*
 * Holds an ssid, a Wi-Fi status and an online status, and getPayload turns them into JSON text
 * encoded as UTF-8 bytes using the codec from BlePacket.
 */
package ble.packet.v1

import app.ble.packet.BlePacket
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class BleDeviceNetworkStatusV1Packet(
    val ssid: String,
    @SerialName("wifi_status")
    val wifiStatus: String,
    @SerialName("online_status")
    val onlineStatus: String
) : BlePacket() {
    override fun getPayload(): ByteArray {
        val json = BlePacket.createJsonCodec()
        return json.encodeToString(this).encodeToByteArray()
    }
}
