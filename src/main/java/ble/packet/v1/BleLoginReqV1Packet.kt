/*
 * Login request holding mtu and an optional name; it passes MessageType.Req and "login/v1" to
 * BlePacket, then serializes itself to UTF-8 JSON bytes.
 */
package ble.packet.v1

import app.ble.packet.BlePacket
import app.ble.packet.MessageType
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class BleLoginReqV1Packet(
    val mtu: Int,
    val name: String? = null,
) : BlePacket(MessageType.Req, "login/v1") {
    override fun getPayload(): ByteArray {
        val json = BlePacket.createJsonCodec()
        return json.encodeToString(this).encodeToByteArray()
    }
}
