/*
 * Lets the audio PTS correction rebuild AAC frames: retimestamp casts to AacFrame and copies it
 * with the corrected PTS, sharing the same ADTS list.
 */
package app.media.frame

class AacFrameProcessor(config: ResamplerConfig) : AudioFrameProcessor(config) {

    override fun retimestamp(frame: CodedFrame, pts: Long): CodedFrame {
        return copyWithPts(frame as AacFrame, pts)
    }

    fun copyWithPts(
        frame: AacFrame,
        pts: Long,
    ): AacFrame {
        return AacFrame(pts, frame.adtsFrames)
    }
}
