package app.protocol.chunk

/**
 * Splits messages into chunks and reads them back, for the sliding-window transporter.
 */
interface ChunkDelegate {
    fun split(data: ByteArray, size: Int): List<Chunk>
    fun parse(data: ByteArray): Chunk
    fun merge(chunks: List<Chunk>): ByteArray?
    fun isAck(chunk: Chunk, data: ByteArray): Boolean
    fun reset()
}
