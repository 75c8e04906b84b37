/*
 * Builds a sleep on/off message that is always addressed from the client to the device. The serial
 * number appears only in the topic, and the token, username and sleep flag form the JSON payload.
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
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTSleepControlV2CMD")
class SleepControlV2Command(
	private val token: String,
	private val username: String,
	// only part of the topic, not of the payload
	@Transient private val serialNumber:String = "",
	val sleep: Boolean
) : Command {

	override fun toPacket(): IoTMessage {
		// Serial "42" gives "/42/control", with no owner prefix added.
		val subTopic = "/${serialNumber}/control"
		val topic = MessageDirection.FromClientToEmbeddedDevice.value + subTopic
		return IoTMessage("", topic, "1", payload = Json.encodeToJsonElement(this))
	}
}
