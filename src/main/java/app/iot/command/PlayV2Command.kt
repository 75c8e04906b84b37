/*
 * Builds a version 2 play request that goes from client to server, with the whole command
 * serialized as the JSON payload.
 */
package app.iot.command

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTPlayV2CMD")
class PlayV2Command(
    val username: String,
    val serialNumber: String,
    val callType: Int,
    val provider: String,
    val uname: String? = null,
    val sensorId: Int? = null,
) : Command {
    override fun toPacket(): IoTMessage {
        return IoTMessage(
            "",
            topic = arrayOf(
                MessageDirection.FromClientToServer.value,
                username,
                "play"
            ).joinToString("/"),
            version = "2",
            payload = Json.Default.encodeToJsonElement(this)
        )
    }
}
