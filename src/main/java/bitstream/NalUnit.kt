/*
 * Pairs a parsed NAL header with its escaped payload (ebsp, header bytes excluded) and converts
 * between byte buffers and units. splitNalUnits finds each start code with findStartCode and sizes
 * the unit up to the next start code. It then lets NalHeader.parse pick the codec from the first
 * two bytes and keeps the remaining bytes as ebsp. toBytes reassembles a unit with no prefix, a
 * four-byte start code or a four-byte length. The is* properties classify a unit only by comparing
 * nalType with NalType values.
 */
package bitstream

import app.media.frame.CodecType
import logging.Logger
import bytes.ByteBuilder

class NalUnit(val header: NalHeader, val ebsp: ByteArray) {

    val isAvc: Boolean
        get() = header.codecType == CodecType.H264
    val isHevc: Boolean
        get() = header.codecType == CodecType.H265

    /**
     * isVps checks only the HEVC number; isSps, isPps and isSei accept either codec's number
     * without checking isAvc or isHevc.
     */
    val isVps: Boolean
        get() = header.nalType == NalType.HEVC_VPS.value
    val isSps: Boolean
        get() = header.nalType == NalType.AVC_SPS.value || header.nalType == NalType.HEVC_SPS.value
    val isPps: Boolean
        get() = header.nalType == NalType.AVC_PPS.value || header.nalType == NalType.HEVC_PPS.value
    val isSei: Boolean
        get() = header.nalType == NalType.SEI.value || header.nalType == NalType.HEVC_SEI.value

    /**
     * Convert the NAL Unit to bytes.
     * @param splitType Split type of the NAL Unit.
     */
    fun toBytes(splitType: NalFormat = NalFormat.AnnexB): ByteArray {
        // Header plus payload length; the AvcC prefix encodes exactly this sum, without its own
        // four bytes.
        val totalSize = this.header.rawData.size + this.ebsp.size
        return when (splitType) {
            NalFormat.None -> {
                val builder = ByteBuilder(totalSize)
                builder.append(header.rawData)
                builder.append(ebsp)
                builder.toByteArray()
            }
            NalFormat.AnnexB -> {
                // Annex B output always gets the four-byte start code 00 00 00 01, even if the
                // unit was read after a three-byte one.
                val builder = ByteBuilder(totalSize + 4)
                builder.append(byteArrayOf(0, 0, 0, 1))
                builder.append(header.rawData)
                builder.append(ebsp)
                builder.toByteArray()
            }
            NalFormat.AvcC -> {
                // Big-endian 32-bit length prefix. Example: totalSize 300 gives 00 00 01 2C.
                val builder = ByteBuilder(totalSize + 4)
                builder.append(
                    byteArrayOf(
                        (totalSize shr 24 and 0xff).toByte(),
                        (totalSize shr 16 and 0xff).toByte(),
                        (totalSize shr 8 and 0xff).toByte(),
                        (totalSize and 0xff).toByte()
                    )
                )
                builder.append(header.rawData)
                builder.append(ebsp)
                builder.toByteArray()
            }
        }
    }

    companion object {

        /**
         * Find a start code in the byteArray.
         * @param byteArray The byteArray to search.
         * @param offset The offset to start searching from.
         * @return Return a Pair that contains the offset and the size of the start code.
         */
        fun findStartCode(byteArray: ByteArray, offset: Int = 0): Pair<Int, Int>? {
            // The loop stops at size - 3 so index i + 2 stays in range; the four-byte form needs
            // the extra bound check. A run 00 00 00 01 is reported at its first zero with size 4,
            // because the three-byte test fails there first. If offset is past size - 3 the range
            // is empty and the result is null.
            for (i in offset..byteArray.size - 3) {
                if (byteArray[i] == 0x00.toByte() && byteArray[i + 1] == 0x00.toByte()) {
                    if (byteArray[i + 2] == 0x01.toByte()) {
                        return Pair(i, 3)
                    }
                    if (i + 3 < byteArray.size && byteArray[i + 2] == 0x00.toByte() && byteArray[i + 3] == 0x01.toByte()) {
                        return Pair(i, 4)
                    }
                }
            }
            return null
        }

        /**
         * Split the byteArray into NAL Units.
         * @param byteArray The byteArray to split.
         * @return The list of NAL Units as [NalUnit].
         */
        fun splitNalUnits(byteArray: ByteArray): List<NalUnit>? {
            // Fewer than three bytes cannot hold a start code, so the result is null; a longer
            // buffer without any start code gives an empty list.
            if (byteArray.size < 3) {
                return null
            }
            val result: ArrayList<NalUnit> = ArrayList()
            var startCodeResult: Pair<Int, Int>? = findStartCode(byteArray)
            // startAt holds the offset of the current start code. Each step adds the start code
            // size plus the unit size, which lands on the next start code.
            var startAt = startCodeResult?.first ?: 0
            val tag = Companion::class.simpleName
            while (startCodeResult != null) {
                Logger.debug(
                    "Start code result: offset -> ${startCodeResult.first} size -> ${startCodeResult.second}", tag = tag)
                // The search resumes just past the current start code so it is not found again.
                val next = findStartCode(byteArray, startCodeResult.first + startCodeResult.second)
                if (next != null) {
                    Logger.debug(
                        "Next Start code result: offset -> ${next.first} size -> ${next.second}", tag = tag)
                }
                // The unit runs from the end of the start code to the next start code, or to the
                // buffer end. Example: start (0, 4) with the next start code at 20 gives 20 - 4 -
                // 0 = 16.
                val naluSize = (if (next != null) next.first else byteArray.size) - startCodeResult.second - startCodeResult.first
                Logger.debug("Nalu size: $naluSize", tag = tag)
                // Units shorter than two bytes are skipped because the header parse below always
                // reads two bytes.
                if (naluSize < 2) {
                    startAt += startCodeResult.second + naluSize
                    startCodeResult = findStartCode(byteArray, startAt)
                    continue
                }
                val dataOffset = startAt + startCodeResult.second
                Logger.debug("Data offset: $dataOffset", tag = tag)
                // rawData is 1 byte for an AVC header and 2 for HEVC, and the payload starts after
                // it. In the example above, dataOffset is 4 and an AVC header leaves 15 payload
                // bytes starting at offset 5.
                val h = NalHeader.parse(byteArrayOf(byteArray[dataOffset], byteArray[dataOffset + 1]))
                val builder = ByteBuilder(naluSize - h.rawData.size)
                builder.append(byteArray, dataOffset + h.rawData.size, naluSize - h.rawData.size)
                result.add(NalUnit(h, builder.toByteArray()))
                startAt += startCodeResult.second + naluSize
                startCodeResult = findStartCode(byteArray, startAt)
            }
            return result
        }
    }
}
