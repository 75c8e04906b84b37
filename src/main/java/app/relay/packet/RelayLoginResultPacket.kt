/*
 * Encodes and decodes the relay login result as a two-element JSON array holding an accepted flag
 * and a code. parse reads back the same two positions that toPacket writes.
 */
package app.relay.packet

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import packet.LastWillPacket
import packet.Packet
import packet.PacketType

// payload is a JSON array of [accepted, code]
class RelayLoginResultPacket(val accepted: Boolean, val code: Int): LastWillPacket {
    /**
     * For accepted true and code 0, the payload is the UTF-8 bytes of [true,0], tagged
     * ResultOfRelayLogin.
     */
    override fun toPacket(): Packet {
        return Packet(
            type = PacketType.ResultOfRelayLogin.value,
            data = Json.encodeToString(
                JsonArray(
                    listOf(
                            JsonPrimitive(accepted),
                            JsonPrimitive(this.code)
                    )
                )
            ).encodeToByteArray()
        )
    }

    companion object {
        fun parse(byteArray: ByteArray): RelayLoginResultPacket {
            val json = byteArray.decodeToString();
            val args = Json.decodeFromString<JsonArray>(json);
            // Elements after the second are ignored, and non-primitive or wrongly typed values
            // make the accessors throw. Malformed JSON already throws in decodeFromString.
            if (args.size >= 2) {
                return RelayLoginResultPacket(
                        args[0].jsonPrimitive.boolean,
                        args[1].jsonPrimitive.int
                )
            } else {
                // An array with fewer than two elements, including an empty one, is rejected.
                throw IllegalArgumentException();
            }
        }

    }
}
