/*
 * Builds the command that starts playback on a device. recycle, maxDuration, volume, idx and
 * musics go into the JSON payload, while the transient serialNumber goes only into the topic.
 */
package lullaby.music

import app.lullaby.LullabyPlayMusicItem
import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import logging.Logger

@Serializable
internal class PlayMusicRequest(val token: String, val username: String, val recycle: Boolean, val maxDuration: Int, val volume: Int, val idx: Int, val musics: List<LullabyPlayMusicItem>, @Transient val serialNumber: String = "") : Command {
    override fun toPacket(): IoTMessage {
        // The debug log serializes the same fields as the payload, prefixed by the serial number
        // in brackets.
        Logger.debug("[$serialNumber] data: ${Json.encodeToString(this)}")
        val topic = "${MessageDirection.FromClientToEmbeddedDevice.value}/$serialNumber/music_play"
        // The object is encoded a second time, as a JSON element, to form the payload itself.
        return IoTMessage("", topic, "1", payload = Json.encodeToJsonElement(this))
    }
}
