/*
 * Asks a device for the networks it sees nearby, under the same sta_scan/v2 name as the
 * NearbyWifiMessage answer.
 */
package ble.packet.v2

import app.ble.packet.BlePacket
import app.ble.packet.MessageType
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class NearbyWifiRequest : BlePacket(MessageType.Req, "sta_scan/v2") {
    /**
     * The payload is this request's JSON text, encoded as bytes with the codec BlePacket supplies.
     */
    override fun getPayload(): ByteArray {
        val json = BlePacket.createJsonCodec()
        return json.encodeToString(this).encodeToByteArray()
    }
}
