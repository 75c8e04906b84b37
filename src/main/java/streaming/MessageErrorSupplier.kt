/*
 * Builds a Packet from 301 and a data payload. The payload is the UTF-8 bytes of a JSON object
 * whose only key is message.
 */
package streaming

import packet.LastWillPacket
import packet.Packet
import app.value.convert.toJsonString

class MessageErrorSupplier(
    private val message: String
): LastWillPacket {

    override fun toPacket(): Packet {
        val payload = toJsonString(mapOf(
            "message" to message
        )) { }

        return Packet(
            301,
            data = payload.encodeToByteArray()
        )
    }
}
