/*
 * Builds a version 1 RTMP streaming control packet, routed straight to the device when the owner
 * sends it and through the server otherwise. Only the rtmpStreaming data is serialized, and the
 * owner, user and serial fields shape the topic alone.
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
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTRTMPStreamingV1CMD")
class RtmpStreamingCommand(
    // Routing data for the topic, not part of the payload.
    @Transient val ownerName: String = "",
    @Transient val userName: String = "",
    @Transient val serialNumber: String = "",
    val rtmpStreaming: DeviceRTMPStreamControlData,
) : Command {
    override fun toPacket(): IoTMessage {
        // The routing choice is the same as for plug control: the owner is sent direct to the
        // device, and other users go through the server.
        val direction = if (ownerName == userName) MessageDirection.FromClientToEmbeddedDevice
        else MessageDirection.FromClientToServer
        // For owner o and serial s the topic is the direction value followed by
        // /o_s/rtmp_streaming.
        val topic = arrayOf(direction.value, ownerName + "_" + serialNumber, "rtmp_streaming").joinToString("/")
        return IoTMessage(
            "",
            topic = topic,
            version = "1",
            payload = Json.Default.encodeToJsonElement(this))
    }
}
