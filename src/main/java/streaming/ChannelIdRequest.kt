/*
 * Wraps a channel id as packet 275 whose payload is the id inside a one-element JSON list, e.g.
 * "[0]".
 */
package streaming

import app.value.convert.toJsonString
import packet.LastWillPacket
import packet.Packet

class ChannelIdRequest constructor(val channelId: Int =  0) : LastWillPacket {
    override fun toPacket(): Packet {
        return Packet(
            275, data = toJsonString(listOf(channelId)).encodeToByteArray())
    }
}
