package bitstream

import app.media.frame.CodecType

abstract class NalHeader(
    val forbiddenBit: Int,
    val nalType: Int,
    val codecType: CodecType,
    val rawData: ByteArray
) {
    companion object {
        /**
         * Parse a NAL Unit header from a byte array.
         * The byte array should be at least 2 bytes.
         */
        fun parse(byteArray: ByteArray): NalHeader {
            // Both readings index bytes 0 and 1, so the input must hold at least two bytes or this
            // throws.
            val h = AvcNalUnit.parse(byteArray[0])
            val h2 = HevcNalUnit.parse(byteArrayOf(byteArray[0], byteArray[1]))
            // The HEVC reading is chosen only when it shows F 0, layer 0 and temporalId 1. Any
            // other pattern falls back to the one-byte AVC header, which decides how many bytes
            // the caller treats as header.
            return if (
                h2.layerId == 0x00 &&
                h2.forbiddenBit == 0x00 &&
                h2.temporalId == 0x01
            ) {
                h2
            } else {
                h
            }
        }
    }
}
