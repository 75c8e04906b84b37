/*
 * Parses one program map section into a ProgramMapTable. Fixed header fields are read at offsets
 * 0–11 after an optional one-byte pointer field, and programInfoLength is used to skip the program
 * descriptors. A loop then walks the variable-length stream entries, turning each into a
 * CloudServicesQuery with its stream type, elementary PID and ES info length. Descriptors are only
 * skipped, never decoded, and the CRC is neither read nor checked.
 */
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

        /**
         * Needs at least offset + 12 bytes for the fixed header, or the reads throw; the entry
         * loop never reads past the array because its end is capped at the array size. When
         * pointerField is true one byte is skipped without reading the pointer's value.
         */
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

            val tableId = byteArray[offset].toUByte().toInt() and 0xff
            val sectionSyntaxIndicator = (((byteArray[offset + 1].toUByte().toInt() and 0xff) shr 7) and 0x01) == 0x01
            // Low 12 bits of bytes 1–2; the section then spans from offset to offset + 3 +
            // sectionLength, with the CRC as its last 4 bytes.
            val sectionLength = ((byteArray[offset + 1].toUByte().toInt() and 0x0f) shl 8) or (byteArray[offset + 2].toUByte().toInt() and 0xff)
            val programNumber = ((byteArray[offset + 3].toUByte().toInt() and 0xff) shl 8) or (byteArray[offset + 4].toUByte().toInt() and 0xff)
            val versionNumber = ((byteArray[offset + 5].toUByte().toInt() and 0xff) shr 1) and 0x1f
            val currentNextIndicator = (byteArray[offset + 5].toUByte().toInt() and 0x01) == 0x01
            val sectionNumber = byteArray[offset + 6].toUByte().toInt() and 0xff
            val lastSectionNumber = byteArray[offset + 7].toUByte().toInt() and 0xff
            // PCR_PID keeps the low 13 bits of bytes 8–9, discarding the three reserved bits above
            // them.
            val pcrPid = ((byteArray[offset + 8].toUByte().toInt() and 0x1f) shl 8) or (byteArray[offset + 9].toUByte().toInt() and 0xff)
            // Only the low 12 bits count; this many descriptor bytes follow the fixed header
            // before the first stream entry.
            val programInfoLength = ((byteArray[offset + 10].toUByte().toInt() and 0x0f) shl 8) or (byteArray[offset + 11].toUByte().toInt() and 0xff)

            /*
             * stream entries start after the program descriptors and each is 5 bytes plus its ES descriptors
             */

            var i = offset + 12 + programInfoLength
            // Entries end where the CRC_32 begins, or at the end of the buffer if that comes first.
            val end = minOf(offset + sectionLength - 1, byteArray.size)
            // Example: offset 1, sectionLength 23, programInfoLength 0 and a large enough array
            // give i = 13 and end = 23. Two entries then fit, at bytes 13–17 and 18–22 when both
            // have esInfoLength 0, and the loop stops at 23.
            val streamInfo = mutableListOf<CloudServicesQuery>()

            // All 5 fixed bytes of an entry must lie before end. An entry whose descriptors run
            // past end is still recorded; the next i then fails this test and ends the loop.
            while (i + 5 <= end) {
                // All reads of one entry share the base i.
                val streamType = byteArray[i].toUByte().toInt() and 0xff
                // Entry bytes 1B E1 00 F0 00 give streamType 0x1B, elementaryPid 0x100 = 256 and
                // esInfoLength 0.
                val elementaryPid = ((byteArray[i + 1].toUByte().toInt() and 0x1f) shl 8) or (byteArray[i + 2].toUByte().toInt() and 0xff)
                // esInfoLength is used to skip the ES descriptors to reach the next entry.
                val esInfoLength = ((byteArray[i + 3].toUByte().toInt() and 0x0f) shl 8) or (byteArray[i + 4].toUByte().toInt() and 0xff)

                streamInfo.add(
                    CloudServicesQuery(

                        streamType = streamType,

                        elementaryPid = elementaryPid,

                        esInfoLength = esInfoLength
                    )
                )
                // Skips the 5 fixed bytes plus the descriptors; alignment of every later entry
                // depends on each esInfoLength being accurate.
                i += 5 + esInfoLength
            }

            // streamInfo keeps entries in the order they appear in the section.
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
