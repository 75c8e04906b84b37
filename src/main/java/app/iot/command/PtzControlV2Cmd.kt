/*
 * Builds a control command carrying a PtzMoveAngle, sent from the client to an embedded device
 * that the topic addresses by serial number.
 */
package app.iot.command

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTPTZControlV2CMD")
class PtzControlV2Cmd(
    val token: String,
    val username: String,
    // Only used to build the topic; not part of the payload.
    @Transient val serialNumber: String = "",
    val ptz: PtzMoveAngle) : Command {
    /**
     * Because serialNumber is transient, the payload holds only token, username and ptz; an unset
     * serial number leaves an empty segment, as in "<dir>//control".
     */
    override fun toPacket(): IoTMessage {
        return IoTMessage(
            "",
            "${MessageDirection.FromClientToEmbeddedDevice.value}/$serialNumber/control",
            "1",
            payload = Json.encodeToJsonElement(PtzControlV2Cmd.serializer(), this)
        )
    }
}
