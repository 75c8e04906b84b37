/*
 * Builds a sleep on/off message whose JSON payload holds only the flag, such as {"sleep":true}.
 * Owner, user and serial are transient and feed only the topic "/owner_serial/control".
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
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTSleepControlV1CMD")
class SleepControlV1Command(
    // only parts of the topic, not of the payload
    @Transient private val ownerName: String = "",
    @Transient private val userName: String = "",
    @Transient private val serialNumber:String = "",
	val sleep: Boolean
) : Command {

    override fun toPacket(): IoTMessage {
        // Equal names, including two empty defaults, address the device directly. Otherwise the
        // message is routed to the server instead.
        val direction = if (ownerName == userName) {
            MessageDirection.FromClientToEmbeddedDevice
        } else {
            MessageDirection.FromClientToServer
        }
        val subTopic = "/${ownerName}_${serialNumber}/control"
        val topic = direction.value + subTopic
        return IoTMessage("", topic, "1", payload = Json.encodeToJsonElement(this))
    }
}
