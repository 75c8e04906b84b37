/*
 * Rewrites video frame timestamps by running pts and dts through two separate PtsCorrector
 * instances. When the corrected pts differs, it rebuilds the frame through the subclass's
 * copyFrame. resetTimebase feeds each corrector its start offset, and a null dts leaves the dts
 * offset as it was.
 */
package app.media.frame

import logging.Logger

abstract class BaseTimestampFixer(config: ResamplerConfig) : FrameProcessor(config) {
    private val ptsCorrector = PtsCorrector(config)
    private val dtsCorrector = PtsCorrector(config)

    override fun processFrame(frame: Frame): Frame {
        return fix(frame as VideoFrame2)
    }

    override fun resetTimebase(pts: Long, dts: Long?) {
        ptsCorrector.setStartOffset(pts)
        dtsCorrector.setStartOffset(dts)
    }

    abstract fun copyFrame(frame: VideoFrame2, pts: Long, dts: Long?): VideoFrame2

    open fun fix(frame: VideoFrame2): VideoFrame2 {
        // Read before correct() updates them, so the logged diffs compare against the previous
        // frame.
        val lastPts = ptsCorrector.lastPts
        val lastOutputPts = ptsCorrector.lastOutputPts

        val fixedPts = ptsCorrector.correct(frame.pts)
        val fixedDts = dtsCorrector.correct(frame.dts)

        Logger.debug(
            "${frame::class.simpleName}: origin: pts=${frame.pts}, dts:${frame.dts}, diff:${frame.pts - lastPts}; " +
                "fixed: pts:${fixedPts}, dts:${fixedDts}, diff:${fixedPts?.minus(lastOutputPts)}."
        )

        var resultFrame = frame

        fixedPts?.let {
            // Only a changed pts triggers a copy; otherwise the input frame is returned as is.
            if (it != frame.pts) {
                resultFrame = copyFrame(frame, it, fixedDts)
            }
        }

        return resultFrame
    }
}
