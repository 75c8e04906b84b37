/*
 * Serializable login request carrying a client id, a ticket and a call type, sent to the relay as
 * a JSON-encoded packet.
 */
package app.relay.packet

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import packet.LastWillPacket
import packet.Packet
import packet.PacketType

@Serializable
@SerialName("com.melsatra.sdk.streaming.relay3rdgen.packet.NVProtocolLoginToRelayPacket")
class LoginToRelayPacket (
    @Required @SerialName("clientID") val username: String,
    @Required @SerialName("ticket") val ticket: String,
    @Required @SerialName("callType") val callType: Int
    ): LastWillPacket {
    /**
     * Encodes this object as JSON with the keys clientID, ticket and callType, then wraps the
     * UTF-8 bytes in a LoginToRelay packet.
     */
    override fun toPacket(): Packet {
        return Packet(
            PacketType.LoginToRelay.value,
            data = Json.encodeToString(this).encodeToByteArray()
        )
    }


}
