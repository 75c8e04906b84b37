/*
 * Login acknowledgement holding status, deviceId and a list of supported strings; getPayload
 * encodes these as UTF-8 JSON bytes using BlePacket's shared codec.
 */
package ble.packet.v1

import app.ble.packet.BlePacket
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class BleLoginAckV1Packet(
    val status: String,
    val deviceId: String,
    val supported: List<String>,
) : BlePacket() {
    override fun getPayload(): ByteArray {
        val json = BlePacket.createJsonCodec()
        return json.encodeToString(this).encodeToByteArray()
    }
}
