/*
 * Builds a version-1 exposure command. toPacket chooses a direction by comparing the owner and
 * user names, then addresses the owner_serial control topic. The JSON payload holds only exposure,
 * since the other fields are transient.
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
@SerialName("com.example.sdk.iot.packets.cmd.IoTExposureControlV1CMD")
class ExposureControlV1Command(
    @Transient val ownerName: String = "",
    @Transient val userName: String = "",
    @Transient val serialNumber: String = "",
    val exposure: ExposurePosition
) : Command {

    override fun toPacket(): IoTMessage {
        // Names left at their empty defaults match, so the packet goes to the embedded device.
        val direction = if (ownerName == userName) {
            MessageDirection.FromClientToEmbeddedDevice
        } else {
            MessageDirection.FromClientToServer
        }
        return IoTMessage(
            "",
            topic = "${direction.value}/${ownerName}_${serialNumber}/control",
            version = "1",
            payload = Json.encodeToJsonElement(this)
        )
    }
}
