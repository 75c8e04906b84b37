/*
 * Builds, serializes and parses data chunks made of a three-byte header (0xF6, channel, then a
 * CRC8 byte stored as flags) followed by the payload. The secondary constructor and parse compute
 * the CRC8 over the same bytes, so a chunk built that way survives a toBytes and parse round trip.
 */
package app.protocol.chunk

import app.transport.ChunkParseException
import app.transport.Checksums

class DataChunk public constructor(
     channel: UInt,
     val flags: Byte,
     override val data: ByteArray
     ): Chunk(channel.toInt(), data) {
    override val channel: UInt = channel;

    // data chunks start with 0xF6; the third byte carries the CRC8
    private val header = byteArrayOf(
        (-10).toByte(),
        channel.toByte(),
        flags
    )

    /**
     * Computes flags as the CRC8 of the header with its third byte zeroed, followed by the data.
     */
    constructor(i: UInt, data: ByteArray): this(i, Checksums.crc8(byteArrayOf(
        (-10).toByte(),
        i.toByte(),
        0.toByte()
    ) + data), data)


     /**
      * Header plus payload; parse accepts this output only when flags holds the CRC8 that the
      * secondary constructor computes.
      */
     override fun toBytes(): ByteArray {
         return this.header + data;
     }

    // 0xF7-prefixed header with its own CRC8, padded with 16 zero bytes
    override fun toPacket(): ByteArray {
        // The CRC slot stays zero while the CRC8 is computed and is then overwritten with the
        // result.
        var header = mutableListOf<Byte>(-9, this.channel.toByte(), this.flags, 0)
        header[3] = Checksums.crc8(header.toByteArray())
        return header.toByteArray() + ByteArray(16)
    }

    companion object {

        @Throws(ChunkParseException::class)
        fun parse(byteArray: ByteArray): DataChunk {

            // A bare three-byte header is rejected, so at least one payload byte must follow it.
            if (byteArray.size <= 3) {
                throw ChunkParseException("ByteArray too short, must be at least 3 bytes.");
            }

            val header = byteArray.sliceArray(0 until 3);
            val payload = byteArray.sliceArray(3 until byteArray.size);

            if  (header[0] != (-10).toByte()) {
                throw ChunkParseException("Invalid MAGIC_NUMBER in header.");
            }

            val channel = (header[1].toInt() and 0xff).toUInt()
            val check = header.last();
            val checkBytes = header.copyOf()
            checkBytes[2] = 0
            if (check != Checksums.crc8(checkBytes + payload)) {
                throw ChunkParseException("Data CRC8 check failed.")
            }

            // The verified CRC byte becomes flags, so calling toBytes on the result reproduces the
            // input bytes.
            return DataChunk(channel, check, payload)

        }

    }

}
