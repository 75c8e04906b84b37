/*
 * readVInt pulls bytes from a callback until one has a clear high bit. decodeVInt then checks the
 * sequence and assembles the value.
 */
package fileio

import kotlin.experimental.and

// Variable-length integer: 7 bits per byte, lowest group first; a set high bit means more bytes follow.
public object VarIntDecoder {
    fun decodeVInt(bytes: List<Number>): Long {
        var result = 0L
        for (i in bytes.indices) {
            val b = bytes[i].toByte()
            // Every byte except the last must have its high bit set, and the last must have it
            // clear, or IllegalArgumentException is thrown.
            if (i != bytes.size - 1 && b.and(0x80.toByte()) != 0x80.toByte() || i==bytes.size-1 && b.and(0x80.toByte()) == 0x80.toByte()) {
                throw IllegalArgumentException("Read invalid byte at index:$i for VInt:$bytes.")
            }
            val value = (b.and(0x7F.toByte())).toLong()
            // For example, bytes 0xAC, 0x02 give 44 or (2 shl 7) = 300.
            result = result or (value shl (i * 7))
        }
        return result
    }

    public fun readVInt(readByte: () -> Byte?): Long {
        val byteList = mutableListOf<Number>()
        while (true) {
            val byte = readByte()
            // A null from readByte ends input early and raises IllegalStateException.
            checkNotNull(byte) { "End of stream reached" }
            if (byte.and(0x80.toByte()) == 0x00.toByte()) {
                byteList += byte.and(0x7F.toByte())
                break
            }else{
                byteList+=byte
            }
        }
        return decodeVInt(byteList)
    }
}
