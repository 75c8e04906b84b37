/*
 * Wraps a Wi-Fi change request for direct delivery to an embedded device; token, username and wifi
 * go into the JSON payload, while the transient serialNumber only names the topic.
 */
package app.iot.command

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

@Serializable class IoTChangeWiFiV2CMD(
    val token: String, val username: String, @Transient val serialNumber: String = "", val wifi: WiFiConfig) :
    Command {

  override fun toPacket(): IoTMessage {
    // Serial S1 yields prefix/S1/control.
    val topic =
        MessageDirection.FromClientToEmbeddedDevice.value + "/" + serialNumber + "/control"

    return IoTMessage(
        "", topic, "1", payload = Json.encodeToJsonElement(this))
  }
}
