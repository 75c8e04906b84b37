/*
 * An H.264 video frame holding NAL units; it counts as key when any unit is an SPS, a PPS or an
 * IDR slice.
 */
package app.media.frame

import bitstream.NalType
import bitstream.NalUnit

class H264Frame(
    pts: Long,
    val nalUnits: List<NalUnit>,
    dts: Long? = null,
    keyFrame: Boolean = false,
    val isOSD: Boolean = false,
) : VideoFrame2(pts, CodecType.H264, dts, keyFrame) {
    override fun isKeyFrame(): Boolean {
        return nalUnits.any { it.isSps || it.isPps || it.header.nalType == NalType.SLICE_IDR.value }
    }
}
