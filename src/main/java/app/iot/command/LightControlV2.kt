/*
 * Builds the message that switches a device's light, with token, username and the light flag as
 * the JSON payload, sent on a control topic bound for the device.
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
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTLightControlV2CMD")
class LightControlV2(val token: String, val username: String, @Transient val serialNumber: String = "", val light: Boolean) :
    Command {
	override fun toPacket(): IoTMessage {
		// The serial number is transient, so it shows up only here in the topic and never in the
		// payload.
		val topic = "${MessageDirection.FromClientToEmbeddedDevice.value}/$serialNumber/control"
		return IoTMessage("", topic, "1", replyTo = null, payload = Json.encodeToJsonElement(serializer(), this))
	}
}
