/*
 * Builds the outgoing command that asks a device to add a music item: toPacket serializes the
 * request to JSON and wraps it, with a per-device topic, in an IoTMessage.
 */
package lullaby.music

import app.lullaby.LullabyAddMusicItem
import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.lullaby.iot.LullabyIoTAddMusicRequest")
class AddMusicRequest(
    val token: String,
    val username: String,
    // Only used to build the topic; not part of the payload.
    @Transient val serialNumber: String = "",
    val music: LullabyAddMusicItem,
) : Command {
    override fun toPacket(): IoTMessage {
        // An empty serialNumber (the default) leaves an empty middle segment in the topic.
        val topic = "${MessageDirection.FromClientToEmbeddedDevice.value}/$serialNumber/music_add"
        val payload = Json.encodeToJsonElement(serializer(), this)
        return IoTMessage("", topic, "1", payload = payload)
    }
}
