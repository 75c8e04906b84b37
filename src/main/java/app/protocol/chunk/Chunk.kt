/*
 * Base chunk with a type and payload, plus channel, data and two byte encodings.
 */
package app.protocol.chunk

abstract class Chunk(val type: Int, val payload: ByteArray) {
    abstract fun toBytes(): ByteArray;
    abstract fun toPacket(): ByteArray;
    abstract val channel: UInt;
    abstract val data: ByteArray;
}
