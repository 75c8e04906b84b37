/*
 * Builds a reboot message that carries all its data in the topic. The payload is an empty JSON
 * object, because every constructor property is transient. toPacket picks a route and appends
 * "/owner_serial/reboot".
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
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTRebootV1CMD")
class RebootV1Command(
	// only parts of the topic, not of the payload
	@Transient private val ownerName: String = "",
	@Transient private val userName: String = "",
	@Transient private val serialNumber:String = "",
) : Command {

	override fun toPacket(): IoTMessage {
		// Equal names, including both left at the empty default, go straight to the device. Any
		// mismatch is routed to the server.
		val direction = if (ownerName == userName) {
			MessageDirection.FromClientToEmbeddedDevice
		} else {
			MessageDirection.FromClientToServer
		}
		val subTopic = "/${ownerName}_${serialNumber}/reboot"
		val topic = direction.value + subTopic
		return IoTMessage("", topic, "1", payload = Json.encodeToJsonElement(this))
	}
}
