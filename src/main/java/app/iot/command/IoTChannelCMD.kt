/*
 * Sends a protocol command to one channel of a device; all constructor fields, including the
 * serial number and token, go into the payload.
 */
package app.iot.command

import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import protocol.cmd.NVProtocolCmd

/**
 * With default Json settings, a sensorId left at its null default is left out of the payload.
 */
@Serializable class IoTChannelCMD(val serialNumber: String, val channelName: String, val token: String, val sensorId: Int? = null, val cmd: NVProtocolCmd) : Command {

  override fun toPacket(): IoTMessage {
      val topic = MessageDirection.FromClientToEmbeddedDevice.value + "/" + serialNumber + "/channel_cmd"

      return IoTMessage(
          "", topic, "1", payload = Json.encodeToJsonElement(this))
  }
}
