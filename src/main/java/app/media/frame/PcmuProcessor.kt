/*
 * Lets the audio PTS correction rebuild PCMU frames by casting to PcmuFrame and copying it with
 * the new PTS.
 */
package app.media.frame

class PcmuProcessor(config: ResamplerConfig) : AudioFrameProcessor(config) {

    override fun retimestamp(frame: CodedFrame, pts: Long): CodedFrame {
        return copyWithPts(frame as PcmuFrame, pts)
    }

    /**
     * The copy reuses the same payload array rather than cloning it.
     */
    fun copyWithPts(frame: PcmuFrame, pts: Long): PcmuFrame {
        return PcmuFrame(
            pts = pts,
            payload = frame.payload,
            sampleRate = frame.sampleRate,
            channelCount = frame.channelCount,
            sampleSize = frame.sampleSize,
        )
    }
}
