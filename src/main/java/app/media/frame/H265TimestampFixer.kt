/*
 * Supplies the H.265 copy for the base fixer: a new H265Frame with corrected pts and dts that
 * keeps the NAL units, keyFrame and isOSD.
 */
package app.media.frame

class H265TimestampFixer(config: ResamplerConfig) : BaseTimestampFixer(config) {
    override fun copyFrame(frame: VideoFrame2, pts: Long, dts: Long?): VideoFrame2 {
        return copyFrame(frame as H265Frame, pts, dts)
    }

    fun copyFrame(frame: H265Frame, pts: Long, dts: Long?): H265Frame {
        return H265Frame(pts, frame.nalUnits, dts, frame.keyFrame, frame.isOSD)
    }
}
