/*
 * Supplies the H.264 copy for the base fixer: a new H264Frame with corrected pts and dts that
 * keeps the NAL units, keyFrame and isOSD.
 */
package app.media.frame

class H264TimestampFixer(config: ResamplerConfig) : BaseTimestampFixer(config) {
    override fun copyFrame(frame: VideoFrame2, pts: Long, dts: Long?): VideoFrame2 {
        return copyFrame(frame as H264Frame, pts, dts)
    }

    fun copyFrame(frame: H264Frame, pts: Long, dts: Long?): H264Frame {
        return H264Frame(pts, frame.nalUnits, dts, frame.keyFrame, frame.isOSD)
    }
}
