package app.transport.codec

import app.protocol.chunk.AckChunk
import app.protocol.chunk.Chunk
import app.protocol.chunk.ChunkDelegate
import app.protocol.chunk.DataChunk

/**
 * Chunks carry their sequence in the channel byte, counting on from the last send and wrapping at
 * 255 as the receive window does; an ack repeats a chunk's channel and CRC byte.
 */
class MessageCodec : ChunkDelegate {
    private var sequence = 0

    /**
     * size is the link's frame size; each chunk keeps 3 bytes of it for its header.
     */
    override fun split(data: ByteArray, size: Int): List<Chunk> =
        data.toList().chunked(size - 3).map {
            DataChunk(sequence.toUInt(), it.toByteArray()).also { sequence = (sequence + 1) % 255 }
        }

    override fun parse(data: ByteArray): Chunk = DataChunk.parse(data)

    override fun merge(chunks: List<Chunk>): ByteArray? =
        chunks.fold(ByteArray(0)) { acc, chunk -> acc + chunk.data }.takeIf { it.isNotEmpty() }

    override fun isAck(chunk: Chunk, data: ByteArray): Boolean {
        val ack = AckChunk.parse(data)
        return chunk is DataChunk && ack.channel == chunk.channel && ack.sequence == chunk.flags
    }

    override fun reset() {
        sequence = 0
    }
}
