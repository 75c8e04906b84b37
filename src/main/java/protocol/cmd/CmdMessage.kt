/*
 * Wraps a list of command units as one CMD packet whose data is the units' JSON array in UTF-8,
 * and rebuilds the message from such bytes.
 */
package protocol.cmd

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import packet.LastWillPacket
import packet.Packet
import packet.PacketType

open class CmdMessage(
    val cmdUnits: List<NVProtocolCmd>
) : LastWillPacket {
    override fun toPacket(): Packet {
        return Packet(
            type = PacketType.CMD.value,
            data = toJsonString().encodeToByteArray()
        )
    }

    companion object {
        /**
         * Expects a JSON array of command units; with the default Json, unknown keys or malformed
         * text throw a SerializationException.
         */
        fun fromBytes(byteArray: ByteArray): CmdMessage{
            val cmdUnits = Json.decodeFromString(
                deserializer = ListSerializer(NVProtocolCmd.serializer()),
                string = byteArray.decodeToString()
            )
            return CmdMessage(cmdUnits = cmdUnits)
        }
    }

    fun toJsonString(): String {
        return Json.encodeToString(cmdUnits)
    }
}
