/*
 * Builds the second-version firmware upgrade request. Unlike the first version, it carries the
 * token and username in its JSON payload, and it always goes straight to the device, addressed by
 * serial number alone.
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
 * the definition of firmware upgrade command with 2th version
 */
@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTUpgradeFirmwareV2CMD")
class UpgradeFirmwareV2(
    val token: String,
    val username: String,
    @Transient
    val serialNumber: String = "",
) : Command {

    /**
     * For example, serial "S9" gives FromClientToEmbeddedDevice.value + "/S9/sysupgrade"; because
     * serialNumber is transient, it never appears in the payload.
     */
    override fun toPacket(): IoTMessage {
        return IoTMessage(
            "",
            topic = MessageDirection.FromClientToEmbeddedDevice.value + "/" + this.serialNumber + "/sysupgrade",
            "1",
            payload = Json.encodeToJsonElement(this),
        )
    }

}
