package lullaby.music

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/** Stops the lullaby that the device plays; the payload carries token and username only. */
@Serializable
internal class StopMusicRequest(val token: String, val username: String, @Transient val serialNumber: String = "") : Command {
    override fun toPacket(): IoTMessage {
        val topic = "${MessageDirection.FromClientToEmbeddedDevice.value}/$serialNumber/music_stop"
        return IoTMessage("", topic, "1", payload = Json.encodeToJsonElement(this))
    }
}
