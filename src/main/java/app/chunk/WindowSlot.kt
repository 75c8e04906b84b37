package app.chunk

import app.protocol.chunk.Chunk

/**
 * One place of the receive window: the sequence it waits for and the chunk once it came.
 */
class WindowSlot(val sequence: Int) {
    var chunk: Chunk? = null
}
