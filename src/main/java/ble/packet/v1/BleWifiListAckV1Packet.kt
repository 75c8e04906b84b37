/*
 * Wi-Fi list reply holding success and completed flags plus BleWifiInfoV1 entries, which
 * getPayload encodes as UTF-8 JSON bytes.
 */
package ble.packet.v1

import app.ble.packet.BlePacket
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class BleWifiListAckV1Packet(
    val success: Boolean?,
    val completed: Boolean? = true,
    val ssidList: List<BleWifiInfoV1>,
): BlePacket() {
    override fun getPayload(): ByteArray {
        val json = BlePacket.createJsonCodec()
        return json.encodeToString(this).encodeToByteArray()
    }
}
