/*
 * Corrects timestamps for frames that FrameRouter sends to no codec-specific processor, using a
 * PtsCorrector that starts from the first video PTS.
 */
package app.media.frame

class VideoPtsFixer(config: ResamplerConfig) : FrameProcessor(config) {

    val tracker = PtsCorrector(config)

    override fun processFrame(frame: Frame): Frame {
        // A null correction leaves the frame unchanged.
        val correctedPts = tracker.correct(frame.pts)
                ?: return frame
        if (correctedPts != frame.pts) {
            // The result is a plain Frame, not the input's subclass.
            return Frame(correctedPts, frame.mediaType)
        }
        return frame
    }

    override fun resetTimebase(firstPtsInMs: Long, firstDtsInMs: Long?) {
        tracker.setStartOffset(firstPtsInMs)
    }
}
