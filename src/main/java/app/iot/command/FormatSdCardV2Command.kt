/*
 * Builds a version-2 SD card format command sent to the embedded device on a serial-only extformat
 * topic, with token and username encoded as the JSON payload.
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
@SerialName("com.example.sdk.iot.packets.cmd.IoTFormatSDCardV2CMD")
class FormatSdCardV2Command(
    val token: String,
    val username: String,
    @Transient val serialNumber: String = ""
) : Command {

    override fun toPacket(): IoTMessage {
        return IoTMessage(
            "",
            topic = "${MessageDirection.FromClientToEmbeddedDevice.value}/${serialNumber}/extformat",
            version = "1",
            payload = Json.encodeToJsonElement(this)
        )
    }
}
