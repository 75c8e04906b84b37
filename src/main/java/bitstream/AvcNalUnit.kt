/*
 * Splits the one-byte AVC NAL header into its forbidden bit, two-bit nal_ref_idc and five-bit
 * type, and keeps that byte as rawData.
 */
package bitstream

import app.media.frame.CodecType

/**
 * AVC NAL Unit is 1 byte header.
 *  0 1 2 3 4 5 6 7
 * |F|NRI|  type   |
 */
class AvcNalUnit private constructor(
    val nalRefIdc: Int,
    forbiddenBit: Int,
    nalType: Int,
    rawData: ByteArray
) : NalHeader(forbiddenBit, nalType, CodecType.H264, rawData) {

    companion object {
        /**
         * Example: 0x67 gives forbidden 0, nal_ref_idc 3 and type 7.
         */
        fun parse(b: Byte): AvcNalUnit = AvcNalUnit(
            b.toInt() and 0x60 shr 5,
            b.toInt() and 0x80 shr 7,
            b.toInt() and 0x1f,
            byteArrayOf(b)
        )
    }
}
