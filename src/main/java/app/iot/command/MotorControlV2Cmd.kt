/*
 * Builds the MQTT-style packet that moves a device's motor. The serialized fields form the JSON
 * payload, and the transient serial number only chooses the control topic.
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
class MotorControlV2Cmd(
    val token: String,
    val username: String,
    // Only used for the topic, not part of the message body
    @Transient val serialNumber: String = "",
    val motor: MotorParam
) : Command {
    override fun toPacket(): IoTMessage {
        // For example, serial "S1" gives "<client-to-device value>/S1/control", and an empty
        // serial gives "//control" after the prefix.
        val topic = MessageDirection.FromClientToEmbeddedDevice.value + "/${serialNumber}/control"
        return IoTMessage(
            "",
            topic = topic,
            version = "1",
            payload = Json.encodeToJsonElement(this)
        )
    }
}
