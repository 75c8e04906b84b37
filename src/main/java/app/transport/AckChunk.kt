/*
 * Parses and builds the 10-byte acknowledgement header. parse checks the length, the 0xF8 magic
 * byte and the header CRC-8, then undoes the high-bit escaping recorded in HEADER_FIX and reads
 * the little-endian fields. buildHeader does the reverse and is reached only through the lazy
 * header property. Once escaping is done, every header byte has its top bit set: byte 0 is 0xF8,
 * bytes 1 to 7 are either already high or get 0x80 added, byte 8 starts at 0x80, and byte 9 has
 * its top bit forced.
 */
package app.transport

import kotlin.experimental.and
import kotlin.experimental.or

/**
 * 确认数据块封装类
 */
class AckChunk(
    /**
     * 全部数据的大小
     */
    val totalSize: Int,
    /**
     * 该数据块的大小
     */
    private val size: Int,
    /**
     * 数据块编号（255循环）
     */
    val index: Int,
    /**
     * 数据块数据的CRC-8
     */
    val dataCrc: Byte,
    /**
     * 该数据块的起始偏移量
     */
    val offset: Int,
) {

    companion object AckChunkParser {

        fun parse(byteArray: ByteArray): AckChunk {
            if (byteArray.size < 10) {
                throw ChunkParseException("ByteArray too short, must be at least 10 bytes.")
            }

            // Works on a copy of the first 10 bytes, so unescaping never alters the caller's
            // array, and any bytes after index 9 are ignored.
            val header = byteArray.sliceArray(0..9)

            // header[0] = MAGIC_NUMBER
            if (header[0] != 0xF8.toByte()) {
                throw ChunkParseException("Invalid MAGIC_NUMBER in header.")
            }

            val headerCrc8: Byte = header[9]
            // 计算CRC-8
            val correctCrc8: Byte = Checksums.crc8(header.sliceArray(0..8)) or (0xFF shl 7).toByte()
            // The CRC is checked before unescaping because buildHeader computes it over the
            // escaped bytes 0 to 8, flag byte included. (0xFF shl 7).toByte() keeps the low eight
            // bits of 0x7F80, which is 0x80, so a computed CRC of 0x12 is stored and expected as
            // 0x92.
            if (headerCrc8 != correctCrc8) {
                throw ChunkParseException("Header CRC8 check failed.")
            }

            val headerFix = header[8]
            // 0b0111_1111.inv().toByte() is 0x80, and a flag byte without that bit cannot come
            // from buildHeader, which starts it at 0x80.
            if ((headerFix and 0b0111_1111.inv().toByte()) == 0.toByte()) {
                throw ChunkParseException("Invalid HEADER_FIX in header[8].")
            }

            for (i in 1..7) {
                val bitMask = (0x01 shl (i - 1)).toByte()
                // Bit i-1 of the flag byte covers header[i], so bits 0 to 6 cover bytes 1 to 7. A
                // flagged byte must carry the top bit and loses it here. Unflagged bytes are kept
                // as sent, so a raw index of 200 (0xC8) needs no flag.
                if ((headerFix and bitMask) == bitMask) {
                    // The infix and binds tighter than !=, so this compares the masked top bit
                    // with 0x80.
                    if (header[i] and 0b0111_1111.inv().toByte() != 0b1000_0000.toByte()) {
                        throw ChunkParseException("header[$i] must have the highest bit set.")
                    } else {
                        // 重置确定的高位
                        header[i] = (0b0111_1111 and header[i].toInt()).toByte()
                    }
                }
            }

            val index = header[1].toInt() and 0xFF
            // Sizes and offsets are little-endian 16-bit values: a totalSize of 300 arrives as
            // 0x2C then 0x01, which travel escaped as 0xAC and 0x81 with flag bits 1 and 2 set.
            val totalSize = ((header[3].toInt() and 0xFF) shl 8) or (header[2].toInt() and 0xFF)
            val offset = ((header[5].toInt() and 0xFF) shl 8) or (header[4].toInt() and 0xFF)
            val size = header[6].toInt() and 0xFF
            val dataCrc = header[7]

            return AckChunk(
                totalSize = totalSize,
                size = size,
                index = index,
                offset = offset,
                dataCrc = dataCrc,
            )
        }

        /**
         * Returns the HEADER_FIX flag byte of the cached header, so reading headerCrc forces the
         * header to be built.
         */
        private fun computeHeaderCrc(chunk: AckChunk): Byte = chunk.header[8]

        /**
         * 消息头必须为10个字节：
         *
         * ```
         * +--------------+-------+-------------+-------------+----------+----------+-----------+---------+------------+-------+
         * | MAGIC_NUMBER | index | totalSizeLo | totalSizeHi | offsetLo | offsetHi | chunkSize | dataCrc | HEADER_FIX | CRC-8 |
         * +--------------+-------+-------------+-------------+----------+----------+-----------+---------+------------+-------+
         * |     0xF8     |  [1]  |     [2]     |     [3]     |   [4]    |   [5]    |    [6]    |   [7]   |    [8]     |  [9]  |
         * +--------------+-------+-------------+-------------+----------+----------+-----------+---------+------------+-------+
         * ```
         */
        private fun buildHeader(chunk: AckChunk): ByteArray {
            val bytes = ByteArray(10)
            bytes[0] = 0xF8.toByte()

            bytes[1] = chunk.index.toByte()
            bytes[2] = (chunk.totalSize and 0xFF).toByte()
            bytes[3] = ((chunk.totalSize ushr 8) and 0xFF).toByte()
            bytes[4] = (chunk.offset and 0xFF).toByte()
            bytes[5] = ((chunk.offset ushr 8) and 0xFF).toByte()
            bytes[6] = chunk.size.toByte()
            bytes[7] = chunk.dataCrc

            // The flag byte starts with only its top bit set, and bit i-1 is ORed in when byte i
            // is escaped. For example, index 5 becomes 0x85 and sets bit 0.
            bytes[8] = 0b1000_0000.toByte()
            for (i in 1..7) {
                val headerByte = bytes[i]
                if ((headerByte and 0b0111_1111.inv().toByte()) == 0.toByte()) {
                    bytes[i] = (headerByte or 0b1000_0000.toByte())
                    // 0x01 左移 (i - 1) 位，再与 bytes[8] 进行按位或操作，标记该字段的最高位被置位
                    val bitPosition = (1 shl (i - 1)).toByte()
                    bytes[8] = bytes[8] or bitPosition
                }
            }

            bytes[9] = Checksums.crc8(bytes.sliceArray(0..8)) or (0xFF shl 7).toByte()

            return bytes
        }
    }

    /**
     * 生成并缓存消息头字段
     */
    val header: ByteArray by lazy { buildHeader(this) }

    val headerCrc: Byte by lazy { computeHeaderCrc(this) }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AckChunk) return false

        // Equality compares all header fields.
        return totalSize == other.totalSize && size == other.size && index == other.index &&
            dataCrc == other.dataCrc && offset == other.offset
    }

    /**
     * Every summed term is either compared in equals or derived from compared fields, so equal
     * chunks hash alike. Byte terms are sign-extended into the Int sum.
     */
    override fun hashCode(): Int {
        return headerCrc + dataCrc + offset + index + totalSize
    }

}
