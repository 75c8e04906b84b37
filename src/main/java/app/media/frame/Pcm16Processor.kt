/*
 * Lets the audio PTS correction rebuild 16-bit PCM frames by casting to Pcm16Frame and copying it
 * with the new PTS.
 */
package app.media.frame

class Pcm16Processor(config: ResamplerConfig) : AudioFrameProcessor(config) {

    override fun retimestamp(frame: CodedFrame, pts: Long): CodedFrame {
        return copyWithPts(frame as Pcm16Frame, pts)
    }

    /**
     * The copy reuses the same payload array rather than cloning it.
     */
    fun copyWithPts(frame: Pcm16Frame, pts: Long): Pcm16Frame {
        return Pcm16Frame(
            pts = pts,
            payload = frame.payload,
            sampleRate = frame.sampleRate,
            channelCount = frame.channelCount,
            sampleSize = frame.sampleSize,
        )
    }
}
