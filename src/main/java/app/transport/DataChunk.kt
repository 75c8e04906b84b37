/*
 * Models one payload frame: a 10-byte header with magic byte 0xF9, laid out and escaped like the
 * acknowledgement header, followed by the chunk bytes. The payload CRC-8 is computed eagerly.
 * header and headerCrc are built once on first use and then shared by toFrame, toAckFrame, equals
 * and hashCode. parse validates a received frame in stages (length, magic, header CRC, flag byte,
 * escaped bytes, payload length, payload CRC) and throws ChunkParseException at the first failure.
 * toAckFrame derives from the cached header the 0xF8 frame that AckChunk.parse accepts.
 */
package app.transport

import kotlin.experimental.and
import kotlin.experimental.or

/**
 * 数据块封装类
 */
class DataChunk(
    /**
     * 全部数据的大小
     */
    val totalSize: Int,
    /**
     * 该数据块的起始偏移量
     */
    val offset: Int,
    /**
     * 该数据块的大小
     */
    val size: Int,
    /**
     * 数据块编号（255循环）
     */
    val index: Int,
    /**
     * 原始数据
     */
    val data: ByteArray
) {

    /**
     * Computed from data, not from size. The header's dataCrc byte and the receiver's payload
     * check both come from this value.
     */
    val dataCrc = Checksums.crc8(data)

    /**
     * 消息头校验码（flag位）
     */
    val headerCrc: Byte by lazy { computeHeaderCrc(this) }

    /**
     * 消息头
     */
    val header: ByteArray by lazy { buildHeader(this) }

    companion object DataChunkParser {
        /**
         * 将ByteArray数据解析为数据块结构：
         *
         * ```
         * +--------------+-------+-------------+-------------+----------+----------+-----------+---------+------------+-------+---------+
         * | MAGIC_NUMBER | index | totalSizeLo | totalSizeHi | offsetLo | offsetHi | chunkSize | dataCrc | HEADER_FIX | CRC-8 | Payload |
         * +--------------+-------+-------------+-------------+----------+----------+-----------+---------+------------+-------+---------+
         * |     0xF9     |  [1]  |     [2]     |     [3]     |   [4]    |   [5]    |    [6]    |   [7]   |    [8]     |  [9]  | [10..]  |
         * +--------------+-------+-------------+-------------+----------+----------+-----------+---------+------------+-------+---------+
         * ```
         *
         * 所有Flag（HEADER_FIX中的0~6bit）：
         * - 如果第(i-1)个bit为1，则说明header[i]的最高位是转义时置位的，解析时需要清除
         *
         *
         * @param byteArray 传入的数据
         * @param allowTrailingData 是否允许Payload数据的大小大于 真实数据块大小，启用可以使定长包发送变长包
         * @return 返回一个数据块，如果该数据块校验失败，则抛出ChunkParseException
         */
        fun parse(
            byteArray: ByteArray,
            allowTrailingData: Boolean
        ): DataChunk {
            // A frame of exactly 10 bytes has an empty payload, which passes only if the header
            // gives size 0 and dataCrc 0.
            if (byteArray.size < 10) {
                throw ChunkParseException("ByteArray too short, must be at least 10 bytes.")
            }

            val header = byteArray.sliceArray(0..9)
            val payload = byteArray.sliceArray(10 until byteArray.size)

            // header[0] = MAGIC_NUMBER
            if (header[0] != 0xF9.toByte()) {
                throw ChunkParseException("Invalid MAGIC_NUMBER in header.")
            }

            val headerCrc8: Byte = header[9]
            // 计算CRC-8
            val correctCrc8: Byte = Checksums.crc8(header.sliceArray(0..8)) or (0xFF shl 7).toByte()
            if (headerCrc8 != correctCrc8) {
                throw ChunkParseException("Header CRC8 check failed.")
            }

            val headerFix = header[8]
            if ((headerFix and 0b0111_1111.inv().toByte()) == 0.toByte()) {
                throw ChunkParseException("Invalid HEADER_FIX in header[8].")
            }

            // Unescaping must follow the CRC check because the CRC covers the escaped bytes. For
            // example, an offset low byte of 0x32 travels as 0xB2 with flag bit 3 set and is
            // restored to 0x32 here.
            for (i in 1..7) {
                val bitMask = (0x01 shl (i - 1)).toByte()
                if ((headerFix and bitMask) == bitMask) {
                    if (header[i] and 0b0111_1111.inv().toByte() != 0b1000_0000.toByte()) {
                        throw ChunkParseException("header[$i] must have the highest bit set.")
                    } else {
                        // 重置确定的高位
                        header[i] = (0b0111_1111 and header[i].toInt()).toByte()
                    }
                }
            }

            val index = header[1].toInt() and 0xFF
            val totalSize = ((header[3].toInt() and 0xFF) shl 8) or (header[2].toInt() and 0xFF)
            // In the transporter, offset and totalSize count bytes of the hex-encoded stream, up
            // to 65535.
            val offset = ((header[5].toInt() and 0xFF) shl 8) or (header[4].toInt() and 0xFF)
            val size = header[6].toInt() and 0xFF
            val dataCrc = header[7]

            // With allowTrailingData, a longer payload is cut to size, so size 5 with 8 payload
            // bytes keeps the first 5. Without it, or when the payload is shorter than size, the
            // lengths must match exactly.
            val bytes = if (allowTrailingData && size < payload.size) {
                payload.sliceArray(0 until size)
            } else {
                payload
            }

            if (bytes.size != size) {
                throw ChunkParseException("Data size does not match the chunk size in the header.")
            }

            // The payload CRC is taken only after trimming, so trailing filler is never
            // checksummed.
            if (dataCrc != Checksums.crc8(bytes)) {
                throw ChunkParseException("Data CRC8 check failed.")
            }

            return DataChunk(
                totalSize = totalSize,
                offset = offset,
                size = size,
                index = index,
                data = bytes
            )
        }

        private fun computeHeaderCrc(chunk: DataChunk): Byte = chunk.header[8]

        /**
         * 消息头必须为10个字节：
         *
         * ```
         * +--------------+-------+-------------+-------------+----------+----------+-----------+---------+------------+-------+
         * | MAGIC_NUMBER | index | totalSizeLo | totalSizeHi | offsetLo | offsetHi | chunkSize | dataCrc | HEADER_FIX | CRC-8 |
         * +--------------+-------+-------------+-------------+----------+----------+-----------+---------+------------+-------+
         * |     0xF9     |  [1]  |     [2]     |     [3]     |   [4]    |   [5]    |    [6]    |   [7]   |    [8]     |  [9]  |
         * +--------------+-------+-------------+-------------+----------+----------+-----------+---------+------------+-------+
         * ```
         */
        private fun buildHeader(chunk: DataChunk): ByteArray {
            val bytes = ByteArray(10)
            bytes[0] = 0xF9.toByte()

            bytes[1] = chunk.index.toByte()
            bytes[2] = (chunk.totalSize and 0xFF).toByte()
            bytes[3] = ((chunk.totalSize ushr 8) and 0xFF).toByte()
            bytes[4] = (chunk.offset and 0xFF).toByte()
            bytes[5] = ((chunk.offset ushr 8) and 0xFF).toByte()
            // index and size keep only their low eight bits, while totalSize and offset keep 16
            // bits.
            bytes[6] = chunk.size.toByte()
            bytes[7] = chunk.dataCrc

            // Escaping sets the missing top bit on bytes 1 to 7 and records it in the flag byte.
            // For example, size 100 (0x64) goes out as 0xE4 with bit 5 set.
            bytes[8] = 0b1000_0000.toByte()
            for (i in 1..7) {
                val headerByte = bytes[i]
                if ((headerByte and 0b0111_1111.inv().toByte()) == 0.toByte()) {
                    bytes[i] = headerByte or 0b1000_0000.toByte()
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
     * 生成该数据块的数据帧
     */
    fun toFrame(): ByteArray {
        // The concatenation makes a new array, so the cached header is left untouched.
        return header + data
    }

    /**
     * 生成该数据块的确认帧
     */
    fun toAckFrame(): ByteArray {
        // The clone keeps the cached header, and so the data frame, intact. Bytes 1 to 8 are
        // copied unchanged, so AckChunk.parse reads the same index, sizes, offset and dataCrc.
        // Only the magic byte changes, which is why the CRC has to be recomputed.
        val clone = header.clone()
        clone[0] = 0xF8.toByte()
        clone[9] = Checksums.crc8(clone.sliceArray(0..8)) or (0xFF shl 7).toByte()
        return clone
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataChunk) return false
        // Equality rests on the position fields, the flag byte and the payload CRC, and
        // onChunkReceived uses it to spot duplicates.
        return offset == other.offset && index == other.index && totalSize == other.totalSize &&
            headerCrc == other.headerCrc && dataCrc == other.dataCrc
    }

    /**
     * Every summed term is also compared in equals, so equal chunks get equal hashes. Reading
     * headerCrc builds the header if needed.
     */
    override fun hashCode(): Int {
        return headerCrc + dataCrc + offset + index + totalSize
    }

}
