/*
 * Builds the command that queries a device's music play state, sending token, username and
 * keepSeconds as the JSON payload on the device's music_status topic.
 */
package lullaby.music

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.lullaby.iot.LullabyIoTGetPlayStateRequest")
class GetPlayStateRequest(
    val token: String,
    val username: String,
    // Only used to build the topic; not part of the payload.
    @Transient val serialNumber: String = "",
    val keepSeconds: Int ,
) : Command {
    override fun toPacket(): IoTMessage {
        val topic = "${MessageDirection.FromClientToEmbeddedDevice.value}/$serialNumber/music_status"
        // keepSeconds has no default value, so the default Json settings still always encode it.
        val payload = Json.encodeToJsonElement(serializer(), this)
        return IoTMessage("", topic, "1", payload = payload)
    }
}
