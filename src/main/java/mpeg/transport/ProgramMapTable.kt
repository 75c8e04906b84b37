package mpeg.transport

// Program Map Table (PMT)
class ProgramMapTable(

    val tableId: Int,

    val sectionSyntax: Boolean,

    val sectionLength: Int,

    val programNumber: Int,

    val versionNumber: Int,

    val currentNextIndicator: Boolean,

    val sectionNumber: Int,

    val lastSectionNumber: Int,

    val pcrPid: Int,

    val programInfoLength: Int,

    val streamInfo: List<CloudServicesQuery>

    ) {


    companion object {

        fun parse(byteArray: ByteArray, pointerField: Boolean): ProgramMapTable {

            /*
             * Table 2-33 - Transport stream program map section
             *
             * +------------------------------------------------------+----------------+----------+
             * | Syntax                                               |    No. of Bits | Mnemonic |
             * +------------------------------------------------------+----------------+----------+
             * | TS_program_map_section () {                          |                |          |
             * |   table_id                                           |       8        | uimsbf   |
             * |   section_syntax_indicator                           |       1        | bslbf    |
             * |   '0'                                                |       1        | bslbf    |
             * |   reserved                                           |       2        | bslbf    |
             * |   section_length                                     |       12       | uimsbf   |
             * |   program_number                                     |       16       | uimsbf   |
             * |   reserved                                           |       2        | bslbf    |
             * |   version_number                                     |       5        | uimsbf   |
             * |   current_next_indicator                             |       1        | bslbf    |
             * |   section_number                                     |       8        | uimsbf   |
             * |   last_section_number                                |       8        | uimsbf   |
             * |   reserved                                           |       3        | bslbf    |
             * |   PCR_PID                                            |       13       | uimsbf   |
             * |   reserved                                           |       4        | bslbf    |
             * |   program_info_length                                |       12       | uimsbf   |
             * |   for (i = 0; i < N; i++) {                          |                |          |
             * |     descriptor ()                                    |                |          |
             * |   }                                                  |                |          |
             * |   for(i = 0; i < N1; i++) {                          |                |          |
             * |     stream_type                                      |       8        | uimsbf   |
             * |     reserved                                         |       3        | bslbf    |
             * |     elementary_PID                                   |       13       | uimsbf   |
             * |     reserved                                         |       4        | bslbf    |
             * |     ES_info_length                                   |       12       | uimsbf   |
             * |     for (i = 0; i < N2; i++) {                       |                |          |
             * |       descriptor ()                                  |                |          |
             * |     }                                                |                |          |
             * |   }                                                  |                |          |
             * |   CRC_32                                             |       32       | rpchof   |
             * | }                                                    |                |          |
             * +------------------------------------------------------+----------------+----------+
             */

            val offset = if (pointerField) 1 else 0

            // Masking to 0xff keeps every one-byte field in 0..255 instead of a negative Int.
            val tableId = byteArray[offset].toUByte().toInt() and 0xff
            val sectionSyntaxIndicator = (((byteArray[offset + 1].toUByte().toInt() and 0xff) shr 7) and 0x01) == 0x01
            val sectionLength = ((byteArray[offset + 1].toUByte().toInt() and 0x0f) shl 8) or (byteArray[offset + 2].toUByte().toInt() and 0xff)
            val programNumber = ((byteArray[offset + 3].toUByte().toInt() and 0xff) shl 8) or (byteArray[offset + 4].toUByte().toInt() and 0xff)
            val versionNumber = ((byteArray[offset + 5].toUByte().toInt() and 0xff) shr 1) and 0x1f
            val currentNextIndicator = (byteArray[offset + 5].toUByte().toInt() and 0x01) == 0x01
            val sectionNumber = byteArray[offset + 6].toUByte().toInt() and 0xff
            val lastSectionNumber = byteArray[offset + 7].toUByte().toInt() and 0xff
            // PCR_PID is 13 bits: the low 5 bits of byte 8 after the 3 reserved bits, plus byte 9.
            val pcrPid = ((byteArray[offset + 8].toUByte().toInt() and 0x1f) shl 8) or (byteArray[offset + 9].toUByte().toInt() and 0xff)
            // program_info_length is 12 bits, so the 4 reserved bits in the high nibble are masked
            // off.
            val programInfoLength = ((byteArray[offset + 10].toUByte().toInt() and 0x0f) shl 8) or (byteArray[offset + 11].toUByte().toInt() and 0xff)

            /*
             * stream entries are read as 5 bytes each, starting right after program_info_length
             */

            val i = offset + 12
            // Entry count is the smaller of the declared count and the number that fit in the
            // buffer. For example, sectionLength 23 gives (23 - 10) / 5 = 2. With a 30-byte buffer
            // and offset 1, (30 - 1 - 12) / 5 = 3 entries fit, the last read at index 26. A result
            // of zero or less yields no entries.
            val ns = minOf((sectionLength - 10) / 5, (byteArray.size - offset - 12) / 5)
            val streamInfo = mutableListOf<CloudServicesQuery>()

            for (s in 0 until ns) {
                // i + s * 5 is the same position as offset + 12 + s * 5, so all four reads of one
                // entry share a base.
                val streamType = byteArray[i + s * 5].toUByte().toInt() and 0xff
                val elementaryPid = ((byteArray[offset + 13 + s * 5].toUByte().toInt() and 0x1f) shl 8) or (byteArray[offset + 14 + s * 5].toUByte().toInt() and 0xff)
                // esInfoLength is stored but not used to advance, so the next entry is read 5
                // bytes later regardless.
                val esInfoLength = ((byteArray[offset + 15 + s * 5].toUByte().toInt() and 0x0f) shl 8) or (byteArray[offset + 16 + s * 5].toUByte().toInt() and 0xff)

                streamInfo.add(
                    CloudServicesQuery(

                        streamType = streamType,

                        elementaryPid = elementaryPid,

                        esInfoLength = esInfoLength
                    )
                )
            }

            return ProgramMapTable(

                tableId = tableId,

                sectionSyntax = sectionSyntaxIndicator,

                sectionLength = sectionLength,

                programNumber = programNumber,

                versionNumber = versionNumber,

                currentNextIndicator = currentNextIndicator,

                sectionNumber = sectionNumber,

                lastSectionNumber = lastSectionNumber,

                pcrPid = pcrPid,

                programInfoLength = programInfoLength,

                streamInfo = streamInfo
            )
        }
    }
}
