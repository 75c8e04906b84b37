/*
 * Pairs a protocol chunk with its sequence number and an enabled flag that starts false.
 */
package app.chunk

import app.protocol.chunk.Chunk

class DataChunkHolder(
    val sequence: Int,
    val dataChunk: Chunk,
) {
    internal var enabled: Boolean = false
}
