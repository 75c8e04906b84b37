/*
 * Pairs a parsed header with the payload bytes that follow the five header bytes.
 */
package netview.avframe

import app.media.frame.MediaType
import bytes.ByteBuilder

class NvtPacket(val header: NvtFrameHeader, val payload: ByteArray) {

    /**
     * Compares by reference, so only the shared instance from empty counts, such as the one the
     * reader returns for a zero length.
     */
    val isEmpty: Boolean get() = (this == EMPTY)

    companion object {

        private val EMPTY = NvtPacket(
            NvtFrameHeader(MediaType.UNKNOWN, 0, false, false),
            byteArrayOf()
        )

        val empty: NvtPacket get() = EMPTY

        fun parse(byteArray: ByteArray): NvtPacket {
            val header = NvtFrameHeader.parseHeader(byteArray)
            val length = byteArray.size - 5
            
            val builder = ByteBuilder(length)
            builder.append(byteArray, 5)
            val payloadBuffer = builder.toByteArray()

            return NvtPacket(header, payloadBuffer)
        }
    }

}
