/*
 * Builds a buzzer command for one device: the token, the username and the ring settings under the
 * key buzzer_ring become the JSON payload. The serialNumber field is transient, so it stays out of
 * the payload and is used only to address the topic.
 */
package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection

/**
 * the definition of buzzer control command
 */
@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTBuzzerControlCMD")
class BuzzerControl(
    val token: String,
    val username: String,
    @Transient
    val serialNumber: String = "",
    @SerialName("buzzer_ring")
    val buzzerConfig: BuzzerRingConfig,
) : Command {

    /**
     * The command is always routed from client to device; for example, serial "S9" gives the topic
     * FromClientToEmbeddedDevice.value + "/S9/control".
     */
    override fun toPacket(): IoTMessage {
        return IoTMessage(
            "",
            topic = MessageDirection.FromClientToEmbeddedDevice.value + "/" + this.serialNumber + "/control",
            "1",
            payload = Json.encodeToJsonElement(this),
        )
    }

}
