/*
 * Turns a lock or unlock request into a message whose payload holds only the unlock flag, because
 * owner, user name and serial number are transient and serve only to build the topic.
 */
package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTLockerControlV1CMD")
class LockerControlV1(
	@Transient val ownerName: String = "", @Transient val userName: String = "", @Transient val serialNumber: String = "", val unlock: Boolean
) : Command {
	override fun toPacket(): IoTMessage {
		// The owner talks to the device directly; any other user goes through the server.
		val topic = "${if (ownerName == userName) MessageDirection.FromClientToEmbeddedDevice.value else MessageDirection.FromClientToServer.value}/${ownerName}_${serialNumber}/control"
		return IoTMessage("", topic, "1", replyTo = null, payload = Json.encodeToJsonElement(serializer(), this))
	}
}
