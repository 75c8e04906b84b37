package audio.adts

/**
 * `ADTS Frame Header`
 *
 * 7 or 9 bytes. If protection_absent is 0 then 9 bytes else 7 bytes.
 *
 * |       Field          | bits |   description    |
 * |:-------------------|:----:|------------------|
 * | **Fixed ADTS Header**     |      |                  |
 * |   syncword           |  12  | should be `all 1`.    |
 * |   id                 |  1   | MPEG Version (0: MPEG-4, 1: MPEG-2). |
 * |   layer              |  2   | must always zero.     |
 * |   protection absent  |  1   | if `protection_absent` bits a is `0` then ***crc*** filed. |
 * |   Object type        |  2   | LC 1(AAC Main)<br>LC 2(AAC LC)<br>LC 3(AAC SSR).|
 * |   Sample rate        |  4   | 0: 96000Hz<br>1: 88200Hz<br>2: 64000Hz<br>3: 48000Hz<br>4: 44100Hz<br>5: 32000Hz<br>6: 24000Hz<br>7: 22050Hz<br>8: 16000Hz<br>9: 12000Hz<br>10: 11025Hz<br>11: 8000Hz<br>12: 7350Hz, others Reserved.|
 * |   private-bit        |  1   | can not be user.|
 * |   channels           |  3   | frame's channels.|
 * |   original           |  1   | original stream<br>(without user define, set to 0). |
 * |   Home               |  1   | home<br>(without user define, set to 0). |
 * | Variable ADTS Header |      |    |
 * |   copyright id bit   |  1   | |
 * |   copyright id start |  1   | |
 * |   frameLength        |  13  | |
 * |   adts buffer fullness| 11  | |
 * |   raw data blocks    |  2   | |
 * | ADTS Error Check     | 7/9byte |&nbsp;|
 * |   crc                |  16  | ***present*** only when ***protection_absent*** == `0`.|
 *
 * # `MPEG Version`
 *
 * ## MPEG Version
 * |Value|Version|
 * |:-----:|:--------------|
 * |0|MPEG-4|
 * |1|MPEG-2|
 *
 * ## Layer
 * |Value|Version|
 * |:-----:|:--------------|
 * |`00`|fixed|
 *
 * ## Copyright ID
 * |Name|Field|
 * |:---:|:---:|
 * |`copyright_id_bit`|`1`|
 * |`copyright_id_start`|`1`|
 *
 * ## ADTS Buffer Fullness
 * |Value|Vbr/Cbr|
 * |:-----:|:--------------|
 * |`0x7ff`|VBR|
 * |Other Values|CBR|
 *
 * # ADTS Error Check
 *
 * ## ADTS Error Check
 * |Value|Protection|
 * |:-----:|:--------------|
 * |1|No CRC|
 * |0|CRC|
 *
 * # CRC
 *
 * 16 bits crc_check, stored as 2 bytes in [crc].
 *
 * @see [crc]
 * @see [AdtsVariableHeader.copyrightIdBit]
 * @see [AdtsVariableHeader.copyrightIdStart]
 *
 * @see [AdtsVariableHeader]
 * @see [AdtsFixedHeader]
 */
class AdtsFrameHeader(
    /**
     * > ADTS Fixed Header
     */
    val fixedHeader: AdtsFixedHeader,

    /**
     * > ADTS Variable Header
     */
    val variableHeader: AdtsVariableHeader,

    /**
     * If protectionAbsent is `0` then CRC present, nothing otherwise.
     * 16 bits.
     */
    val crc: ByteArray? = null,
) {
    /**
     * Cached at construction from the fixed header, so sampleRate inherits the 16000 fallback for
     * reserved indexes.
     */
    val sampleRate = fixedHeader.sampleRate
    val channelConfiguration = fixedHeader.channelConfiguration

    /**
     * The two extra bytes hold the 16-bit crc_check, present only when protectionAbsent is 0.
     */
    fun getHeaderLength(): Int = if (fixedHeader.protectionAbsent == 0) 9 else 7

    /**
     * Converts the ADTS header data into a byte array.
     *
     * @return ByteArray representation of the header
     */
    fun toBytes(): ByteArray {
        val header = ByteArray(getHeaderLength())
        // Write header fields
        var offset = 0
        // Bytes 0..6 mirror the parse layout. Layer is written as 0, and each field is masked to
        // its width, so wider values are truncated rather than spilling into neighbours, e.g.
        // frameLength 371 gives byte 3 low bits 0, byte 4 0x2E, byte 5 top bits 011. Narrowing to
        // Byte keeps only the low 8 bits of each expression.
        header[offset] = 0xFF.toByte()

        // Byte 1: Syncword (cont), ID, Layer & Protection Absent
        header[++offset] = (0xF0 or
                (fixedHeader.mpegVersion and 0x01).shl(3) or
                (fixedHeader.protectionAbsent and 0x01)).toByte()
        // Byte 2: Profile, Sampling Frequency Index, Private Bit, Channel Configuration (High)
        header[++offset] = (((fixedHeader.profile and 0x03).shl(6)) or ((fixedHeader.sampleRateIndex and 0x0f).shl(2)) or
                (fixedHeader.privateBit.and(0x01).shl(1)) or (fixedHeader.channelConfiguration.and(0x07).shr(2))).toByte()
        // Byte 3: Channel Configuration (Low), Original, Home, Copyright ID & Frame Length (High)
        header[++offset] = (((fixedHeader.channelConfiguration and 0x07).shl(6)) or
                (fixedHeader.originality and 0x01).shl(5) or
                (fixedHeader.home and 0x01).shl(4) or
                (variableHeader.copyrightIdBit and 0x01).shl(3) or
                (variableHeader.copyrightIdStart and 0x01 shl 2) or
                (variableHeader.frameLength and 0x1800 shr 11)).toByte()
        // Byte 4: Frame Length (Mid)
        header[++offset] = (variableHeader.frameLength and 0x07ff shr 3).toByte()
        // Byte 5: Frame Length (Low) & Buffer Fullness (High)
        header[++offset] = ((variableHeader.frameLength and 0x07 shl 5) or (variableHeader.bufferFullness and 0x07ff shr 6)).toByte()
        // Byte 6: Buffer Fullness (Low) & Raw Data Blocks
        header[++offset] = ((variableHeader.bufferFullness and 0x3f shl 2) or (variableHeader.rawDataBlockCount and 0x03)).toByte()

        // The array is sized from protectionAbsent, not from crc, so crc must be 2 bytes and
        // present exactly when protectionAbsent is 0.
        if (crc != null) {
            header[++offset] = crc[0]
            header[++offset] = crc[1]
        }

        return header
    }

    companion object {
        fun parse(byteArray: ByteArray): AdtsFrameHeader {
            val fixedHeader = AdtsFixedHeader.parse(byteArray)
            // 4 + 3 bytes = 56 bits, the 28 fixed plus 28 variable header bits. A CRC therefore
            // sits at indexes 7 and 8.
            val fixedHeaderLength = 4

            // Reads the same buffer from index 3, because the variable fields begin inside the
            // byte shared with the fixed header.
            val variableHeader = AdtsVariableHeader.parse(byteArray)
            val variableHeaderLength = 3

            // protection bit is 0, means the crc present(16bit crc_check,2bytes).
            if (fixedHeader.protectionAbsent == 0 && byteArray.size < fixedHeaderLength + variableHeaderLength + 2) {
                throw IllegalArgumentException("Invalid ADTS frame")
            }
            // The CRC is stored as the raw bytes read. Nothing here checks it against the payload.
            val crc = when (fixedHeader.protectionAbsent) {
                0 -> byteArrayOf(
                    byteArray[fixedHeaderLength + variableHeaderLength],
                    byteArray[fixedHeaderLength + variableHeaderLength + 1]
                )
                else -> null
            }

            return AdtsFrameHeader(fixedHeader, variableHeader, crc)
        }
    }
}
