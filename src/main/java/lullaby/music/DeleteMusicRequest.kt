/*
 * Builds the command that asks a device to delete a music item by id; toPacket encodes token,
 * username and music_id as the JSON payload and addresses it to the device's music_del topic.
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
@SerialName("com.melsatra.sdk.device.lullaby.iot.LullabyIoTDeleteMusicRequest")
class DeleteMusicRequest(
    val token: String,
    val username: String,
    // Only used to build the topic; not part of the payload.
    @Transient val serialNumber: String = "",
    @SerialName("music_id") val musicId: String
) : Command {
    override fun toPacket(): IoTMessage {
        val topic = "${MessageDirection.FromClientToEmbeddedDevice.value}/$serialNumber/music_del"
        // serializer() is this concrete class's serializer, so no type discriminator is added.
        val payload = Json.encodeToJsonElement(serializer(), this)
        return IoTMessage("", topic, "1", payload = payload)
    }
}
