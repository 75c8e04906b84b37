/*
 * Builds a version-1 SD card format command. toPacket picks the direction by comparing the owner
 * and user names and targets the owner_serial extformat topic.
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
@SerialName("com.example.sdk.iot.packets.cmd.IoTFormatSDCardV1CMD")
class FormatSdCardV1Command(
    @Transient val ownerName: String = "",
    @Transient val userName: String = "",
    @Transient val serialNumber: String = ""
) : Command {

    override fun toPacket(): IoTMessage {
        val direction = if (ownerName == userName) {
            MessageDirection.FromClientToEmbeddedDevice
        } else {
            MessageDirection.FromClientToServer
        }
        return IoTMessage(
            "",
            topic = "${direction.value}/${ownerName}_${serialNumber}/extformat",
            version = "1",
            payload = Json.encodeToJsonElement(this)
        )
    }
}
