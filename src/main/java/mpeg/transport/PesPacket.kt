/*
 * Splits a PES packet into its parsed header and a copy of the bytes that follow it, using
 * PesHeader.parse to learn the header's size.
 */
package mpeg.transport

/**
 * Packetized Elementary Stream (PES)
 */
class PesPacket(

    val header: PesHeader,

    val payload: ByteArray

    ) {

    companion object {

        fun parse(byteArray: ByteArray): PesPacket {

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

            val header = PesHeader.parse(byteArray)
            // The header ends at 9 + pesHeaderDataLength when an optional header exists, otherwise
            // after the 6 fixed bytes. Capping at the array size keeps payloadSize from going
            // negative. E.g. pesHeaderDataLength 5 in a 188-byte array gives a 14-byte header and
            // 174 payload bytes.
            val headerLength = minOf(if (header.optionalHeader != null) header.optionalHeader.pesHeaderDataLength + 9 else 6, byteArray.size)
            val payloadSize = byteArray.size - headerLength

            // everything after the header is payload
            val payload = ByteArray(payloadSize)
            // Copies from headerLength to the end of the array; packetLength is not used to trim
            // the payload.
            byteArray.copyInto(payload, 0, headerLength)

            return PesPacket(header, payload)
        }
    }
}
