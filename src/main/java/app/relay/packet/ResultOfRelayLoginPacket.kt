/*
 * Encodes and decodes a relay login result that carries only an integer code, as a one-element
 * JSON array. It uses the same ResultOfRelayLogin type as RelayLoginResultPacket.
 */
package app.relay.packet

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import packet.LastWillPacket
import packet.Packet
import packet.PacketType

// payload is a JSON array holding the result code
class ResultOfRelayLoginPacket(val resultCode: Int): LastWillPacket {
    /**
     * A result code of 3 becomes the UTF-8 bytes of [3].
     */
    override fun toPacket(): Packet {
        return Packet(
            type = PacketType.ResultOfRelayLogin.value,
            data = Json.encodeToString(JsonArray(listOf(JsonPrimitive(resultCode)))).encodeToByteArray()
        )
    }

    companion object {
        fun parse(byteArray: ByteArray): ResultOfRelayLoginPacket {
            val json = byteArray.decodeToString();
            val uids = Json.decodeFromString<JsonArray>(json);
            // Only the first element is read, and any further elements are ignored.
            if (uids.isNotEmpty()) {
                return ResultOfRelayLoginPacket(
                        uids[0].jsonPrimitive.int
                )
            } else {
                // An empty array is rejected.
                throw IllegalArgumentException();
            }
        }

    }
}
