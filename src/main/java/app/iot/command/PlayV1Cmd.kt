/*
 * Builds a play request sent from a client to the server, wrapping itself as the JSON payload of
 * an IoTMessage.
 */
package app.iot.command

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTPlayV1CMD")
class PlayV1Cmd(
    val username: String,
    val serialNumber: String,
    val callType: Int
) : Command {
    /**
     * The topic is direction value, username and "play", e.g. "<dir>/u1/play"; all three fields,
     * including serialNumber, are encoded into the payload.
     */
    override fun toPacket(): IoTMessage {
        return IoTMessage(
            "",
            "${MessageDirection.FromClientToServer.value}/${username}/play",
            "1",
            payload = Json.encodeToJsonElement(PlayV1Cmd.serializer(), this)
        )
    }
}
