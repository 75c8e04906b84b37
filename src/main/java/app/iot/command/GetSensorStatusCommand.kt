/*
 * Builds a sensor status request for the embedded device. The serial number shapes the describe
 * topic, while username, token and the requested item names form the JSON payload.
 */
package app.iot.command

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

@Serializable
@SerialName("com.example.sdk.iot.packets.cmd.IoTGetSensorStatusCMD")
class GetSensorStatusCommand(
    val username: String,
    val token: String,
    @Transient val serialNumber: String = "", // used to build the topic, not encoded into JSON
    val requestList: List<String>
) : Command {
    companion object {}
    override fun toPacket(): IoTMessage {
        // The direction is fixed here, with no owner comparison, so serial S1 gives <device
        // direction value>/S1/describe.
        val topic = "${MessageDirection.FromClientToEmbeddedDevice.value}/${serialNumber}/describe"
        return IoTMessage(
            "",
            topic = topic,
            version = "1",
            payload = Json.encodeToJsonElement(this)
        )
    }
}
