package app.media.frame

import bitstream.NalType
import bitstream.NalUnit

class H265Frame(
    pts: Long,
    val nalUnits: List<NalUnit>,
    dts: Long? = null,
    keyFrame: Boolean = false,
    val isOSD: Boolean = false,
) : VideoFrame2(pts, CodecType.H265, dts, keyFrame) {
    /**
     * Same as H.264, plus VPS and SLICE_ACP units count as key.
     */
    override fun isKeyFrame(): Boolean {
        return nalUnits.any {
            it.isSps || it.isPps || it.isVps || it.header.nalType == NalType.SLICE_IDR.value || it.header.nalType == NalType.SLICE_ACP.value
        }
    }
}
