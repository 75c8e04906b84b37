/*
 * Pairs a header with its payload and converts between that pair and wire bytes: toBytes writes
 * the header fields in offset order and then the payload, and parse reverses this.
 */
package packet

import bytes.ByteBuilder
import fileio.toBytes

/**
 * Packet物理格式如下：
 * |--------------------16byte head--------------------|
 * |00-04      |04-08      |08-12      |12-14 |14-16   |
 * |psize      |seq        |crc        |flag  |cmd     |
 * |--------------------payload-------------------------|
 */
class Packet(val header: Header, val data: ByteArray) {

    constructor(type: Int, seq: Int = 0, crc: Int = 0, flag: Short = 0, data: ByteArray):
            this(Header(type, seq, crc, flag), data)

    fun toBytes(): ByteArray {
        val builder = ByteBuilder(data.size + Header.HEADER_SIZE)
        var tmp    :ByteArray

        // The size is taken from data.size, not header.payloadSize, so packets built with the
        // secondary constructor, where payloadSize is 0, still encode their real length.
        tmp = data.size.toBytes().copyOf()
        builder.append(tmp)

        tmp = header.seq.toBytes().copyOf()
        builder.append(tmp)

        tmp = header.crc.toBytes().copyOf()
        builder.append(tmp)

        tmp = header.flag.toBytes().copyOf()
        builder.append(tmp)

        // pktType is narrowed to Short to fill the 2-byte cmd slot, so any bits above 16 are lost.
        tmp = header.pktType.toShort().toBytes().copyOf()
        builder.append(tmp)

        builder.append(data)

        return builder.toByteArray()
    }

    companion object{
        fun parse(byteArray: ByteArray): Packet {
            val header = Header.parse(byteArray)
            // Example: a 20-byte array with payloadSize 4 passes (4+16=20), while payloadSize 5 or
            // a negative size throws; bytes after the payload are allowed.
            if (header.payloadSize < 0 || header.payloadSize + Header.HEADER_SIZE > byteArray.size) {
                throw IllegalStateException("Illegal packet data, payload size: ${header.payloadSize}.")
            }

            val builder = ByteBuilder(header.payloadSize)
            builder.append(byteArray.copyOfRange(Header.HEADER_SIZE, Header.HEADER_SIZE + header.payloadSize))
            return Packet(header, builder.toByteArray())
        }
    }
}
