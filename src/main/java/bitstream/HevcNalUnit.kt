/*
 * Decodes the two-byte HEVC NAL header into the forbidden bit, a six-bit type, a six-bit layer id
 * and the low three bits of byte 1, and keeps both bytes as rawData.
 */
package bitstream

import app.media.frame.CodecType

/**
 * HEVC NAL Unit is 2 bytes header.
 *   0                   1
 *  0 1 2 3 4 5 6 7  8 9 0 1 2 3 4 5
 * |F|   type    |  lay ID   | TID |
 *
 * Where `type` == nal.header[0] >> 1 and 0x3F.
 */
class HevcNalUnit private constructor(
    forbiddenBit: Int,
    nalType: Int,
    rawData: ByteArray,
    val layerId: Int,
    val temporalId: Int
) : NalHeader(forbiddenBit, nalType, CodecType.H265, rawData) {

    companion object {
        fun parse(byteArray: ByteArray): HevcNalUnit {
            // Bytes after the first two are ignored. Example: 0x40 0x01 gives type 32, layer 0,
            // temporalId 1.
            require(byteArray.size >= 2) { "The NAL Unit header of HEVC must be 2 bytes." }
            return HevcNalUnit(
                (byteArray[0].toInt() and 0x80) shr 7,
                (byteArray[0].toInt() and 0x7e) shr 1,
                byteArrayOf(byteArray[0], byteArray[1]),
                (byteArray[0].toInt() shl 5 and 0x20) or (byteArray[1].toInt() shr 3 and 0x1f),
                byteArray[1].toInt() and 0x07
            )
        }
    }
}
