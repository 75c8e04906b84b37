/*
 * Validates and decodes a four-byte ack chunk laid out as magic byte 0xF7, channel, sequence and a
 * CRC8 over the header.
 */
package app.protocol.chunk

import app.transport.ChunkParseException
import app.transport.Checksums

class AckChunk  constructor(private val checksum: Byte, val sequence: Byte, val channel: UInt) {

    companion object {

        @Throws(ChunkParseException::class)
        fun parse(byteArray: ByteArray): AckChunk {
            // Only the first four bytes are checked; any bytes after them are ignored.
            if (byteArray.size < 4) {
                throw ChunkParseException("ByteArray too short, must be at least 4 bytes.");
            }

            // ack chunks start with 0xF7
            if  (byteArray[0] != (-9).toByte()) {
                throw ChunkParseException("Invalid MAGIC_NUMBER in header.");
            }

            // the CRC8 is computed over the 4 header bytes with the CRC byte zeroed
            val crc8 = byteArray[3]
            val checkBytes = byteArray.copyOfRange(0, 4);
            checkBytes[3] = 0;
            if (crc8 != Checksums.crc8(checkBytes)) {
                throw ChunkParseException("Ack Chunk CRC8 check failed.");
            }


            // Masking with 0xff keeps bytes above 127 positive, so a channel byte of 0xFF yields
            // 255 rather than a negative value.
            val channel = (byteArray[1].toInt() and 0xff).toUInt()

            // The verified CRC byte is kept as the checksum.
            return AckChunk(crc8, byteArray[2], channel);
        }

    }

}
