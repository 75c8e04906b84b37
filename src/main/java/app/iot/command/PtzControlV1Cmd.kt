/*
 * Builds a pan-tilt move packet whose JSON body holds only ptz. The three transient fields decide
 * where the packet goes: the direction and the owner/serial pair in the topic.
 */
package app.iot.command

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

@Serializable
class PtzControlV1Cmd(
    // Only used for the topic, not part of the message body
    @Transient val ownerName: String = "",
    @Transient val userName: String = "",
    @Transient val serialNumber: String = "",
    val ptz: PtzMoveAngle
) : Command {
    override fun toPacket(): IoTMessage {
        // When the owner sends the packet, it goes straight to the device. Any other user's packet
        // is routed through the server. Both names default to empty, so they count as equal and
        // the packet goes to the device.
        val from = if (ownerName == userName) {
            MessageDirection.FromClientToEmbeddedDevice
        } else {
            MessageDirection.FromClientToServer
        }
        // For example, owner "ann" and serial "S1" give "<direction>/ann_S1/control".
        val topic = "${from.value}/${ownerName}_${serialNumber}/control"
        return IoTMessage(
            "",
            topic = topic,
            version = "1",
            payload = Json.encodeToJsonElement(this)
        )
    }
}
