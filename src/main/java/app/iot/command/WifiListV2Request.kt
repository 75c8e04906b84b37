/*
 * Builds the packet asking a device for its Wi-Fi list, carrying token and username in the
 * payload.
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
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTGetWiFiListV2CMD")
class WifiListV2Request(
	private val token: String,
	private val username: String,
	// Used only to build the topic; not sent in the payload.
	@Transient private val serialNumber: String = ""
) : Command {

	override fun toPacket(): IoTMessage {
		// The direction is fixed and the topic has no owner part, so serial S1 gives
		// prefix/S1/wifilist.
		val prefix = MessageDirection.FromClientToEmbeddedDevice
		return IoTMessage(
			clientId = "",
			topic = "${prefix.value}/$serialNumber/wifilist",
			version = "1",
			payload = Json.encodeToJsonElement(serializer(), this)
		)
	}
}
