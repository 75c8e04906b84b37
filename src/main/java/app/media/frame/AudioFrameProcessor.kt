package app.media.frame

import logging.Logger

/**
 * Processes audio frames, particularly handling PTS (Presentation Time Stamp) fixing.
 * It uses the [PtsCorrector] to correct PTS values.
 *
 * @param config Configuration for the processing, including the scale, skip and duration.
 */
abstract class AudioFrameProcessor(config: ResamplerConfig) : FrameProcessor(config) {
    /**
     * Each audio processor has its own corrector, so codecs keep separate timestamp state.
     */
    private val tracker = PtsCorrector(config)

    abstract fun retimestamp(frame: CodedFrame, fixedPts: Long): CodedFrame

    // 处理音频帧的 PTS 和时间戳
    override fun processFrame(frame: Frame): Frame {
        // Throws ClassCastException if the frame is not a CodedFrame.
        return fixTimestamp(frame as CodedFrame)
    }


    override fun resetTimebase(firstPtsInMs: Long, firstDtsInMs: Long?) {
        tracker.setStartOffset(firstPtsInMs)
    }

    /**
     * Corrects the PTS of a frame with the tracker and logs the original and corrected values.
     *
     * @param frame The audio frame containing PTS and data.
     * @return A new frame with the corrected PTS, or the original frame if nothing changed.
     */
    open fun fixTimestamp(frame: CodedFrame): CodedFrame {
        var result = frame
        // Read before correct() so the logged diffs are against the state before this frame.
        val lastTargetFrameStartTime = tracker.lastPts
        val lastTargetFrameStartTs = tracker.lastOutputPts

        val fixedPts = tracker.correct(frame.pts)
        val originDiff = frame.pts - lastTargetFrameStartTime
        val fixedDiff = fixedPts?.let { it - lastTargetFrameStartTs }
        Logger.verbose("${frame::class.simpleName}: origin: pts=${frame.pts}, diff:$originDiff; fixed: pts:$fixedPts, diff:$fixedDiff.")

        // If the correction is null or unchanged, the original frame is returned with no copy.
        if (fixedPts != null && fixedPts != frame.pts) {
            result = retimestamp(result, fixedPts)
        }
        return result
    }

}
