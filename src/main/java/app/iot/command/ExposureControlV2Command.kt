/*
 * Builds a version-2 exposure command that always targets the embedded device on a serial-only
 * control topic. Unlike version 1, token and username travel inside the JSON payload beside
 * exposure. serialNumber stays transient and only shapes the topic.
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

/*
{
        "token": "xxxtokenxxxx",
        "username": "xxx@gmail.com",
        "exposure": {
            "x": 0.5374634,
            "y": 0.5374634
}
*/
@Serializable
@SerialName("com.example.sdk.iot.packets.cmd.IoTExposureControlV2CMD")
class ExposureControlV2Command(
    val token: String,
    val username: String,
    @Transient val serialNumber: String = "",
    val exposure: ExposurePosition
) : Command {
    override fun toPacket(): IoTMessage {
        return IoTMessage(
            "",
            topic = "${MessageDirection.FromClientToEmbeddedDevice.value}/${serialNumber}/control",
            version = "1",
            payload = Json.encodeToJsonElement(this)
        )
    }
}
