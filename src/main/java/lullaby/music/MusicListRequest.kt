/*
 * Builds the command asking a device for its music list. token and username go into the JSON
 * payload, while the transient serialNumber stays out of it and appears only in the topic.
 */
package lullaby.music

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

@Serializable
internal class MusicListRequest(val token: String, val username: String, @Transient val serialNumber: String = "") : Command {

    override fun toPacket(): IoTMessage {
        // With the default empty serialNumber, the topic gets an empty middle segment.
        val topic = "${MessageDirection.FromClientToEmbeddedDevice.value}/$serialNumber/music_list"

        val json = Json.encodeToJsonElement(this)

        return IoTMessage(
            "",
            topic,
            "1",
            payload = json
        )
    }
}
