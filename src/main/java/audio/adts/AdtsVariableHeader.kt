package audio.adts

/**
 * # Variable Header
 *
 * |Field|Bits|Description|
 * |----|:---:|---|
 * |`copyright_id_bit`|1| |
 * |`copyright_id_start`|1| |
 * |`aac_frame_length`|13| ヘッダーを含むフレーム長 (byte)|
 * |`adts_buffer_fullness`|11| |
 * |`number_of_raw_data_blocks_in_frame`|2| 0 ~ 3 の範囲 |
 * |`raw_data_block_position` **optional**|`N * 16`||
 * |`crc_check` **optional**|16||
 */
class AdtsVariableHeader(
    /**
     * > copyright bit<br>
     * > **ISO/IEC 13818-7 Bit stream syntax adts_variable_header**
     */
    val copyrightIdBit: Int,

    /**
     * > copyright start<br>
     * > **ISO/IEC 13818-7 Bit stream syntax adts_variable_header**
     */
    val copyrightIdStart: Int,

    /**
     * > aac_frame_length, ヘッダーを含むフレーム長 (byte)<br>
     * > **ISO/IEC 13818-7 Bit stream syntax adts_variable_header**
     */
    val frameLength: Int,

    /**
     * > adts_buffer_fullness
     * > **ISO/IEC 13818-7 Bit stream syntax adts_variable_header**
     */
    val bufferFullness: Int,

    /**
     * > number_of_raw_data_blocks_in_frame
     * > **ISO/IEC 13818-7 Bit stream syntax adts_variable_header**
     */
    val rawDataBlockCount: Int,
) {
    companion object {
        /**
         * Parse ADTS variable header from byte array
         *
         * @param data Input byte array containing ADTS frame header
         * @return Parsed ADTS variable header
         */
        fun parse(data: ByteArray): AdtsVariableHeader {
            if (data.size < 7) throw IllegalArgumentException("Invalid ADTS frame")

            // Variable fields start at bit 30, inside byte 3, so indexes byteOffset+1..+4 address
            // bytes 3..6.
            val byteOffset = 2

            // 13 bits: the low 2 bits of byte 3, all of byte 4, and the top 3 of byte 5, e.g.
            // 0x80, 0x2E, 0x7F give 0 + 368 + 3 = 371.
            val frameLength = (data[byteOffset + 1].toInt().and(0x03).shl(11)
                    or data[byteOffset + 2].toInt().and(0xff).shl(3)
                    or data[byteOffset + 3].toInt().and(0xff).shr(5).and(0x7ff))
            // 11 bits: the low 5 of byte 5 and the top 6 of byte 6. The maximum 0x7ff marks VBR.
            val bufferFullness = (data[byteOffset + 3].toInt().and(0x1f).shl(6)
                    or data[byteOffset + 4].toInt().and(0xff).shr(2))
            val rawBlockCount = data[byteOffset + 4].toInt().and(0x03)
            val copyrightIdBit = data[byteOffset + 1].toInt().shr(3).and(0x01)
            val copyrightIdStart = data[byteOffset + 1].toInt().shr(2).and(0x01)

            return AdtsVariableHeader(
                copyrightIdBit,
                copyrightIdStart,
                frameLength,
                bufferFullness,
                rawBlockCount,
            )
        }
    }
}
