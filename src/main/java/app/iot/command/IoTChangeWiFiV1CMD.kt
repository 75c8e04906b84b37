/*
 * Wraps a Wi-Fi change request as a message; the transient fields only shape the topic, so the
 * JSON payload holds just wifi.
 */
package app.iot.command

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

@Serializable class IoTChangeWiFiV1CMD(
    @Transient val ownerName: String = "", @Transient val userName: String = "", @Transient val serialNumber: String = "", val wifi: WiFiConfig) :
    Command {

  override fun toPacket(): IoTMessage {
    // The device-bound prefix is used only when owner equals user, else the server-bound one;
    // owner a with serial S1 gives prefix/a_S1/control.
    val topic =
        (if (ownerName == userName) MessageDirection.FromClientToEmbeddedDevice
            else MessageDirection.FromClientToServer)
            .value + "/" + ownerName + "_" + serialNumber + "/control"

    return IoTMessage(
        "", topic, "1", payload = Json.encodeToJsonElement(this))
  }
}
