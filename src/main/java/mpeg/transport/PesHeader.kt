/*
 * Decodes the fixed start of a PES packet from a byte array whose index 0 is the first start-code
 * byte. The stream id at byte 3 is mapped through StreamId.fromStreamId, and the 16-bit length is
 * read from bytes 4–5. For stream types that carry an optional header, the flags at bytes 6–8 and
 * any PTS/DTS starting at byte 9 are packed into a SubscriptionQuery. PesPacket.parse calls this
 * first and uses pesHeaderDataLength from the result to find where the payload starts. Every field
 * is read at a fixed index.
 */
package mpeg.transport

/**
 * optionalHeader is null exactly when the stream id maps to one of the eight types excluded in
 * parse; for every other type, including Unknown, it is filled in.
 */
class PesHeader(

    val rawStreamId: Int,

    val streamType: StreamId,

    val packetLength: Int,

    val optionalHeader: SubscriptionQuery?

    ) {

    companion object {

        /**
         * Reads only fixed offsets and never checks the start-code prefix in bytes 0–2 or the
         * array length. The caller must supply at least 6 bytes, at least 9 when the optional
         * header applies, 14 with a PTS and 19 with both PTS and DTS; shorter input throws an
         * index-out-of-bounds exception.
         */
        fun parse(byteArray: ByteArray): PesHeader {

            /*
             * Table 2-17 - Packetized Elementary Stream packet
             *
             * +---------------------------------------+----------------+----------+
             * | Syntax                                | No.of Bits     | Mnemonic |
             * +---------------------------------------+----------------+----------+
             * | packet () {                           |                |          |
             * |   packet_start_code_prefix            |       24       |  bslbf   |
             * |   stream_id                           |       8        |  uimsbf  |
             * |   PES_packet_length                   |       16       |  uimsbf  |
             * |   for (i = 0; i < PES_packet_length; i++) {            |          |
             * |     PES_packet_data_byte              |       8        |  bslbf   |
             * |   }                                                    |          |
             * | }                                                      |          |
             * +---------------------------------------+----------------+----------+
             */

            val rawStreamId = byteArray[3].toUByte().toInt() and 0xff
            val streamId = StreamId.fromStreamId(rawStreamId)
            // Big-endian 16-bit length, e.g. bytes 0x01 0x2C give 300; it is stored as read and
            // not compared with the array size.
            val packetLength = ((byteArray[4].toUByte().toInt() and 0x0ff) shl 8) or (byteArray[5].toUByte().toInt() and 0xff)

            var subscriptionQuery: SubscriptionQuery? = null

            // Table 2-18 - PES packet
            if (streamId != StreamId.ProgramStreamMap &&
                streamId != StreamId.PaddingStream &&
                streamId != StreamId.PrivateStream2 &&
                streamId != StreamId.ECMStream &&
                streamId != StreamId.EMMStream &&
                streamId != StreamId.ProgramStreamDirectory &&
                streamId != StreamId.DSMCCStream &&
                streamId != StreamId.H222TypeE
            ) {
                // The top two bits of byte 6, kept as read without checking their value.
                val marker: Int = (byteArray[6].toUByte().toInt() and 0xff) shr 6
                val scramblingControl: Int = ((byteArray[6].toUByte().toInt() and 0xff) shr 4) and 0x3
                val priority: Boolean = ((byteArray[6].toUByte().toInt() and 0xff) shr 3) and 0x1 == 0x1
                val dataAlignment: Boolean = ((byteArray[6].toUByte().toInt() and 0xff) shr 2) and 0x1 == 0x1
                val copyright: Boolean = ((byteArray[6].toUByte().toInt() and 0xff) shr 1) and 0x1 == 0x1
                val originalOrCopy: Boolean = ((byteArray[6].toUByte().toInt() and 0xff)) and 0x1 == 0x1

                // Byte 7 holds eight one-bit flags from bit 7 down to bit 0; only the PTS and DTS
                // flags change what is read next.
                val ptsFlag: Boolean = ((byteArray[7].toUByte().toInt() and 0xff) shr 7 and 0x1) == 0x1
                val dtsFlag: Boolean = ((byteArray[7].toUByte().toInt() and 0xff) shr 6 and 0x1) == 0x1
                val escrFlag: Boolean = ((byteArray[7].toUByte().toInt() and 0xff) shr 5 and 0x1) == 0x1
                val esRateFlag: Boolean = ((byteArray[7].toUByte().toInt() and 0xff) shr 4 and 0x1) == 0x1
                val dsmTrickModeFlag: Boolean = ((byteArray[7].toUByte().toInt() and 0xff) shr 3 and 0x1) == 0x1
                val additionalCopyInfoFlag: Boolean = ((byteArray[7].toUByte().toInt() and 0xff) shr 2 and 0x1) == 0x1
                val crcFlag: Boolean = ((byteArray[7].toUByte().toInt() and 0xff) shr 1 and 0x1) == 0x1
                val extensionFlag: Boolean = (byteArray[7].toUByte().toInt() and 0xff) and 0x1 == 0x1

                // PesPacket adds 9 to this count to locate the payload; here it does not bound the
                // PTS/DTS reads.
                val pesHeaderDataLength: Int = byteArray[8].toUByte().toInt() and 0xff

                var pts: Long? = null
                var dts: Long? = null

                // The PTS branch is tested first, so DTS is read from byte 14 when both flags are
                // set and from byte 9 only when the PTS flag is clear.
                when {
                    ptsFlag -> {
                        var i = 9

                        // pts: 3 + 1 + 15 + 1 + 15 + 1 bits (value bits separated by marker bits)
                        val part01 = ((byteArray[i].toUByte().toLong() and 0xff) shr 1 and 0x07) shl 30
                        // Parts 2 to 5 are computed as Int, which holds them because the largest,
                        // a byte shifted left by 22, stays below 2^31; only part01, shifted by 30,
                        // needs Long.
                        val part02 = ((byteArray[++i].toUByte().toInt() and 0xff)) shl 22
                        val part03 = (((byteArray[++i].toUByte().toInt() and 0xff)) shr 1) shl 15
                        val part04 = (byteArray[++i].toUByte().toInt() and 0xff) shl 7
                        val part05 = (byteArray[++i].toUByte().toInt() and 0xff) shr 1
                        // The shifts drop the marker bits between the three groups: bytes 0x21
                        // 0x00 0x05 0x00 0x03 give parts 0, 0, 2 shl 15 = 65536, 0 and 1, so pts
                        // is 65537.
                        pts = part01 or (part02 or part03 or part04 or part05).toLong()

                        when {
                            dtsFlag -> {

                                // The PTS fills bytes 9–13, so a following DTS starts at byte 14
                                // and is decoded the same way.
                                i = 14

                                // dts: 3 + 1 + 15 + 1 + 15 + 1 bits (value bits separated by marker bits)
                                val part11 = ((byteArray[i].toUByte().toLong() and 0xff) shr 1 and 0x07) shl 30
                                val part12 = ((byteArray[++i].toUByte().toInt() and 0xff)) shl 22
                                val part13 = (((byteArray[++i].toUByte().toInt() and 0xff)) shr 1) shl 15
                                val part14 = (byteArray[++i].toUByte().toInt() and 0xff) shl 7
                                val part15 = (byteArray[++i].toUByte().toInt() and 0xff) shr 1
                                dts = part11 or (part12 or part13 or part14 or part15).toLong()

                            }
                        }
                    }
                    dtsFlag -> {
                        // With no PTS, the DTS takes the PTS position at byte 9.
                        var i = 9

                        // dts: 3 + 1 + 15 + 1 + 15 + 1 bits (value bits separated by marker bits)
                        val part21 = ((byteArray[i].toUByte().toLong() and 0xff) shr 1 and 0x07) shl 30
                        val part22 = (byteArray[++i].toUByte().toInt() and 0xff) shl 22
                        val part23 = ((byteArray[++i].toUByte().toInt() and 0xff) shr 1) shl 15
                        val part24 = (byteArray[++i].toUByte().toInt() and 0xff) shl 7
                        val part25 = (byteArray[++i].toUByte().toInt() and 0xff) shr 1
                        dts = part21 or (part22 or part23 or part24 or part25).toLong()
                    }
                }

                // Every flag is passed through, even those (ESCR, ES rate, trick mode, CRC,
                // extension) whose fields are not decoded here.
                subscriptionQuery = SubscriptionQuery(

                    marker=marker,

                    scramblingControl=scramblingControl,

                    priority=priority,

                    dataAlignment=dataAlignment,

                    copyright=copyright,

                    originalOrCopy=originalOrCopy,

                    ptsFlag=ptsFlag,

                    dtsFlag=dtsFlag,

                    escrFlag=escrFlag,

                    esRateFlag=esRateFlag,

                    dsmTrickModeFlag=dsmTrickModeFlag,

                    additionalCopyInfoFlag=additionalCopyInfoFlag,

                    crcFlag=crcFlag,

                    extensionFlag=extensionFlag,

                    pesHeaderDataLength=pesHeaderDataLength,

                    pts=pts,

                    dts=dts

                )
            }

            // streamType holds the enum value while rawStreamId keeps the original byte, so ids
            // that map to Unknown or to a range can still be told apart.
            return PesHeader(

                rawStreamId = rawStreamId,

                streamType = streamId,

                packetLength = packetLength,

                optionalHeader = subscriptionQuery
            )
        }

    }
}
