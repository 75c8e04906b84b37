/*
 * Wi-Fi list request that declares no fields of its own; getPayload still encodes it through
 * BlePacket's shared JSON codec.
 */
package ble.packet.v1

import app.ble.packet.BlePacket
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class BleWifiListReqV1Packet: BlePacket() {
    override fun getPayload(): ByteArray {
        val json = BlePacket.createJsonCodec()
        return json.encodeToString(this).encodeToByteArray()
    }
}
