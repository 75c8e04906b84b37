package app.media.frame

import bitstream.NalUnit

class H265Frame(
    pts: Long,
    val nalUnits: List<NalUnit>,
    dts: Long? = null,
    keyFrame: Boolean = false,
    val isOSD: Boolean = false,
) : VideoFrame2(pts, CodecType.H265, dts, keyFrame) {
    /**
     * Parameter sets (VPS included) and IDR slices, types 19 (IDR_W_RADL) and 20 (IDR_N_LP), count
     * as key.
     */
    override fun isKeyFrame(): Boolean {
        return nalUnits.any {
            it.isSps || it.isPps || it.isVps || it.header.nalType in 19..20
        }
    }
}
