/*
 * Builds the first-version firmware upgrade request. Every constructor field is transient, so the
 * payload encodes as an empty JSON object and all the meaning sits in the topic. toPacket picks
 * the route by comparing the owner and user names, then addresses the device by owner and serial
 * number.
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
 * the definition of firmware upgrade command with 1th version
 * <p>
 * Warning:
 *  it has no data
 */
@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTUpgradeFirmwareV1CMD")
class UpgradeFirmwareV1(
    @Transient
    val ownerName: String = "",
    @Transient
    val userName: String = "",
    @Transient
    val serialNumber: String = "",
) : Command {

    override fun toPacket(): IoTMessage {
        // If both names keep their empty default they count as equal, so the request goes to the
        // device.
        val direction = if (ownerName == userName) {
            MessageDirection.FromClientToEmbeddedDevice
        } else {
            MessageDirection.FromClientToServer
        }
        // For example, owner "owner1" with serial "S9" yields direction.value +
        // "/owner1_S9/sysupgrade".
        return IoTMessage(
            "",
            topic = direction.value + "/" + this.ownerName + "_" + this.serialNumber + "/sysupgrade",
            "1",
            payload = Json.encodeToJsonElement(this),
        )
    }

}
