/*
 * Parses one program association section from a byte array into a ProgramAssociationTable, reading
 * header fields at fixed offsets after an optional one-byte pointer field. The section length
 * locates the trailing CRC_32, which is copied but not verified. It also bounds a loop over 4-byte
 * program entries. Program number 0 sets networkPid, while every other number becomes a
 * DeviceCloudServiceResponse in the programs list, in stream order.
 */
package mpeg.transport

// Program Association Table (PAT)
class ProgramAssociationTable(

    val tableId: Int,

    val sectionLength: Int,

    val transportStreamId: Int,

    val versionNumber: Int,

    val currentNextIndicator: Boolean,

    val sectionNumber: Int,

    val lastSectionNumber: Int,

    val programs: List<DeviceCloudServiceResponse>,

    // Optional network Pid of length 13 bits
    val networkPid: Int,

    // CRC32
    val crc32: ByteArray

    ) {

    companion object {

        /**
         * When pointerField is true exactly one byte is skipped; the pointer's value is not read,
         * so the section must start directly after it.
         */
        fun parse(byteArray: ByteArray, pointerField: Boolean): ProgramAssociationTable {

            /*
             * Table 2-30 - Transport stream program association section
             *
             * +----------------------------------------------+----------------+----------+
             * | Syntax                                       | No.of Bits     | Mnemonic |
             * +----------------------------------------------+----------------+----------+
             * | transport_stream_section () {                |                |          |
             * |   table_id                                   |       8        | uimsbf   |
             * |   section_syntax_indicator                   |       1        | bslbf    |
             * |   Reserved                                   |       1        | bslbf    |
             * |   Reserved                                   |       2        | bslbf    |
             * |   section_length                             |      12        | uimsbf   |
             * |   transport_stream_id                        |      16        | uimsbf   |
             * |   Reserved                                   |       2        | bslbf    |
             * |   Version_number                             |       5        | uimsbf   |
             * |   current_next_indicator                     |       1        | bslp     |
             * |   section_number                             |       8        | uimsbf   |
             * |   last_section_number                        |       8        | uimsbf   |
             * |   for (i = 0; i < N; i++) {                  |                |          |
             * |     program_number                           |      16        | uimsbf   |
             * |     Reserved                                 |       3        | bslbf    |
             * |     if (program_number == 0) {               |                |          |
             * |       network_PID                            |      13        | uimsbf   |
             * |     } else {                                 |                |          |
             * |       program_map_PID                        |      13        | uimsbf   |
             * |     }                                        |                |          |
             * |   }                                          |                |          |
             * |   CRC_32                                     |      32        | rpchof   |
             * | }                                            |                |          |
             * +----------------------------------------------+----------------+----------+
             */

            val offset = if (pointerField) 1 else 0
            val tableId = byteArray[offset].toInt()
            // A 12-bit length taken from the low nibble of byte 1 and all of byte 2; it counts the
            // bytes after itself, e.g. 0x00 0x0D gives 13.
            val sectionLength = ((byteArray[offset + 1].toUByte().toInt() and 0x0f) shl 8) or (byteArray[offset + 2].toUByte().toInt() and 0xff)
            val transportStreamId = ((byteArray[offset + 3].toUByte().toInt() and 0xff) shl 8) or (byteArray[offset + 4].toUByte().toInt() and 0xff)

            // Byte 5 packs the version in bits 5–1 and current_next_indicator in bit 0.
            val versionNumber = (byteArray[offset + 5].toInt() shr 1) and 0x1f
            val currentNextIndicator = (byteArray[offset + 5].toInt() and 0x01) == 0x01
            val sectionNumber = byteArray[offset + 6].toInt()
            val lastSectionNumber = byteArray[offset + 7].toInt()

            // The section ends at offset + 3 + sectionLength and its last 4 bytes are the CRC;
            // with offset 1 and sectionLength 13 that is bytes 13–16. If that range falls outside
            // the array, crc32 is empty rather than an error.
            val crc32StartIndex = offset + 3 + sectionLength
            val crc32 = if (crc32StartIndex - 4 >= 0 && crc32StartIndex <= byteArray.size) {
                byteArrayOf(
                    byteArray[crc32StartIndex - 4], byteArray[crc32StartIndex - 3], byteArray[crc32StartIndex - 2], byteArray[crc32StartIndex - 1]
                )
            } else {
                ByteArray(0)
            }

            val programs = mutableListOf<DeviceCloudServiceResponse>()
            var networkPid = 0

            // Program bytes start at offset 8 and span sectionLength − 9 bytes; the bound sits
            // three lower, which still admits each entry's start. With sectionLength 13 the bound
            // is 1 and one entry is read; with 17 it is 5 and two are read. The second bound keeps
            // offset + 11 + i inside the array, so a truncated buffer yields fewer entries from
            // this loop instead of an exception.
            val programLoopEnd = minOf(sectionLength - 12, byteArray.size - offset - 11)

            for (i in 0 until programLoopEnd step 4) {
                val programNumber = ((byteArray[offset + 8 + i].toUByte().toInt() and 0xff) shl 8) or (byteArray[offset + 9 + i].toUByte().toInt() and 0xff)

                // A repeated program number 0 overwrites networkPid, so the last one wins; if none
                // appears it stays 0.
                if (programNumber == 0) {
                    networkPid = ((byteArray[offset + 10 + i].toUByte().toInt() and 0x1f) shl 8) or (byteArray[offset + 11 + i].toUByte().toInt() and 0xff)
                } else {
                    // The PID is the low 13 bits of the entry's last two bytes, e.g. entry bytes
                    // 00 01 E1 00 give program 1 with PID 0x100 = 256.
                    val programMapPid = ((byteArray[offset + 10 + i].toUByte().toInt() and 0x1f) shl 8) or (byteArray[offset + 11 + i].toUByte().toInt() and 0xff)
                    programs.add(DeviceCloudServiceResponse(programNumber, programMapPid))
                }
            }

            return ProgramAssociationTable(
                tableId = tableId,
                sectionLength = sectionLength,
                transportStreamId = transportStreamId,
                versionNumber = versionNumber,
                currentNextIndicator = currentNextIndicator,
                sectionNumber = sectionNumber,
                lastSectionNumber = lastSectionNumber,
                programs = programs,
                networkPid = networkPid,
                crc32 = crc32
            )
        }

    }
}
