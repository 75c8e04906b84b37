/*
 * Builds an RTMP streaming control message that always goes from the client to the device. The
 * serial number appears only in the topic. The token, the username and the nested rtmpStreaming
 * data form the JSON payload.
 */
package app.iot.command

import devices2.DeviceRTMPStreamControlData
import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTRTMPStreamingV2CMD")
class RtmpStreamingCommand2(
	val token: String,
	val username: String,
	// only part of the topic, not of the payload
	@Transient private val serialNumber:String = "",
	val rtmpStreaming: DeviceRTMPStreamControlData
) : Command {

	override fun toPacket(): IoTMessage {
		// Serial "42" gives "/42/rtmp_streaming".
		val subTopic = "/${serialNumber}/rtmp_streaming"
		val topic = MessageDirection.FromClientToEmbeddedDevice.value + subTopic
		return IoTMessage("", topic, "1", payload = Json.encodeToJsonElement(this))
	}
}
