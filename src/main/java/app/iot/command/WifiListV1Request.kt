/*
 * Builds the packet asking a device for its Wi-Fi list. No fields are serialized, so the payload
 * is an empty JSON object, and all three values only shape the topic.
 */
package app.iot.command

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTGetWiFiListV1CMD")
class WifiListV1Request(
	// Used only to build the topic; not sent in the payload.
	@Transient private val ownerName: String = "",
	@Transient private val userName: String = "",
	@Transient private val serialNumber: String = ""
) : Command {

	override fun toPacket(): IoTMessage {
		// When the owner matches the user, the client-to-device direction is used, otherwise
		// client-to-server; owner ann with serial S1 gives prefix/ann_S1/wifilist.
		val prefix = if (ownerName == userName) {
			MessageDirection.FromClientToEmbeddedDevice
		} else {
			MessageDirection.FromClientToServer
		}
		return IoTMessage(
			clientId = "",
			topic = "${prefix.value}/${ownerName}_${serialNumber}/wifilist",
			version = "1",
			payload = Json.encodeToJsonElement(serializer(), this)
		)
	}
}
