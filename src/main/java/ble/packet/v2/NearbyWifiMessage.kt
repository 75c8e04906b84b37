package ble.packet.v2

import app.ble.packet.BlePacket
import app.ble.packet.MessageType
import ble.packet.v1.BleWifiInfoV1
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * The networks a device sees nearby; completed is false while more lists follow.
 */
@Serializable
class NearbyWifiMessage(
    val completed: Boolean? = true,
    val ssidList: List<BleWifiInfoV1> = emptyList(),
) : BlePacket(MessageType.Ack, "sta_scan/v2") {
    override fun getPayload(): ByteArray {
        val json = BlePacket.createJsonCodec()
        return json.encodeToString(this).encodeToByteArray()
    }
}
