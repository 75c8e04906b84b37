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
            val avcHeader = AvcNalUnit.parse(byteArray[0])
            val hevcHeader = HevcNalUnit.parse(byteArrayOf(byteArray[0], byteArray[1]))
            // The HEVC reading is chosen only when it shows F 0, layer 0 and temporalId 1. Any
            // other pattern falls back to the one-byte AVC header, which decides how many bytes
            // the caller treats as header.
            return if (
                hevcHeader.layerId == 0x00 &&
                hevcHeader.forbiddenBit == 0x00 &&
                hevcHeader.temporalId == 0x01
            ) {
                hevcHeader
            } else {
                avcHeader
            }
        }
    }
}
