/*
 * Serializes a frame into the byte layout that FramePacketReader.readPacket consumes.
 */
package netview.avframe

import app.media.frame.Frame
import bytes.ByteBuilder
import fileio.ByteConverter

/**
 * Encodes the frame as a length-prefixed packet.
 */
fun Frame.encode(): ByteArray? {
    val packet = toPacket()
    if (packet != null) {
        val headBytes = packet.header.toBytes()
        // The length prefix counts the header and payload but not itself, so a 5-byte header with
        // 100 payload bytes gives 105.
        val bodyLength = headBytes.size + packet.payload.size
        var packetLengthBytes = ByteConverter.toBytes(bodyLength)
        packetLengthBytes = packetLengthBytes.copyOf(packetLengthBytes.size)

        val packetSize = packetLengthBytes.size + headBytes.size + packet.payload.size
        val packetBuilder = ByteBuilder(packetSize)
        packetBuilder.append(packetLengthBytes)
        packetBuilder.append(headBytes)
        packetBuilder.append(packet.payload)
        return packetBuilder.toByteArray()
    }

    // Null when toPacket cannot convert the frame.
    return null
}
