/*
 * Builds a smart light command whose JSON payload holds only the smartLight settings. The owner,
 * user and serial number are transient and serve only to choose the route and build the topic.
 * toPacket picks the direction first and then composes the topic from it.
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
 * the definition of smart light control command
 */
@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTSmartLightControlCMD")
class SmartLightControl(
    @Transient
    val ownerName: String = "",
    @Transient
    val userName: String = "",
    @Transient
    val serialNumber: String = "",
    val smartLight: SmartLightConfig,
) : Command {

    override fun toPacket(): IoTMessage {
        // Equal names go straight to the device, and that includes both names left at their empty
        // default; any other user is routed through the server.
        val direction = if (ownerName == userName) {
            MessageDirection.FromClientToEmbeddedDevice
        } else {
            MessageDirection.FromClientToServer
        }
        // For example, owner "owner1" with serial "S9" yields direction.value +
        // "/owner1_S9/control".
        return IoTMessage(
            "",
            topic = direction.value + "/" + this.ownerName + "_" + this.serialNumber + "/control",
            "1",
            payload = Json.encodeToJsonElement(this),
        )
    }

}
