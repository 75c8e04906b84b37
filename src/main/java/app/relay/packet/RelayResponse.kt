/*
 * Decodes the bytes as a UTF-8 JSON list of NVProtocolCmd entries and wraps the list in a plain
 * CmdMessage rather than a RelayResponse.
 */
package app.relay.packet

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import protocol.cmd.CmdMessage
import protocol.cmd.NVProtocolCmd

abstract class RelayResponse protected constructor() : CmdMessage(emptyList()) {

    companion object {
        fun parse(byteArray: ByteArray) : CmdMessage {
            val json = byteArray.decodeToString();
            return CmdMessage(Json.decodeFromString<List<NVProtocolCmd>>(json));
        }
    }
}
