package packet

/**
 * A message that can be written as one framed packet.
 */
interface LastWillPacket {
    fun toPacket(): Packet
}
