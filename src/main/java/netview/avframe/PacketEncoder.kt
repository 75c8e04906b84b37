package netview.avframe

import app.media.frame.Frame
import bytes.ByteBuilder
import fileio.ByteConverter

/**
 * Encodes the frame as a length-prefixed packet.
 */
fun Frame.encode(): ByteArray? {
    // Null when the frame type has no packet mapping.
    val fm = toPacket()
    if (fm != null) {
        val headBytes = fm.header.toBytes()
        // The prefix counts header plus payload but not itself, matching readPacket, which reads a
        // 4-byte prefix and then that many bytes.
        val bodyLength = headBytes.size + fm.payload.size
        var packetLenthBytes = ByteConverter.toBytes(bodyLength)
        packetLenthBytes = packetLenthBytes.copyOf(packetLenthBytes.size)

        val packetSize = packetLenthBytes.size + headBytes.size + fm.payload.size
        val packetBuilder = ByteBuilder(packetSize)
        packetBuilder.append(packetLenthBytes)
        packetBuilder.append(headBytes)
        packetBuilder.append(fm.payload)
        return packetBuilder.toByteArray()
    }

    return null
}
