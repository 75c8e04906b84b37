package app.media.frame

import logging.Logger

/**
 * Routes frames to their respective processors based on media type and codec.
 *
 * Handles per-timebase configuration and processor setup for video and audio codecs
 * such as H.264, H.265, PCM, AAC, etc.
 *
 * @property config Resampling configuration.
 */
class FrameRouter(config: ResamplerConfig) {

    /**
     * Set once by the first video frame and never cleared.
     */
    private var timebaseSet = false
    private val videoProcessor = VideoPtsFixer(config)
    private val avcProcessor = H264TimestampFixer(config)
    private val hevcProcessor = H265TimestampFixer(config)
    private val pcm16Processor = Pcm16Processor(config)
    private val pcmuProcessor = PcmuProcessor(config)
    private val aacProcessor = AacFrameProcessor(config)

    /**
     * Routes a frame to the appropriate processor based on its type and codec.
     *
     * @param channelId Channel ID (not used).
     * @param frame Frame to process.
     * @return Processed frame, or null if dropped.
     */
    fun routeFrame(channelId: Int, frame: Frame): Frame? {
        // Every frame before the first VideoFrame2 returns null, audio included.
        if (!timebaseSet) {
            /* 首帧需要是视频帧，以设置时间戳 */
            if (frame !is VideoFrame2) return null

            val firstPts = frame.pts
            val firstDts = frame.dts
            // All six processors get the same first pts, so audio and video share one origin.
            listOf<FrameProcessor>(
                videoProcessor,
                avcProcessor,
                hevcProcessor,
                pcm16Processor,
                pcmuProcessor,
                aacProcessor,
            ).forEach { it.resetTimebase(firstPts, firstDts) }
            Logger.info("Video: timebase, firstPts: $firstPts, firstDts: $firstDts")

            timebaseSet = true
        }

        // Codec-specific types are matched first. Any other Frame, including other video frames,
        // goes to videoProcessor.
        return when (frame) {
            is H264Frame -> avcProcessor.process(frame)
            is H265Frame -> hevcProcessor.process(frame)
            is Pcm16Frame -> pcm16Processor.process(frame)
            is PcmuFrame -> pcmuProcessor.process(frame)
            is AacFrame -> aacProcessor.process(frame)
            else -> videoProcessor.process(frame)
        }
    }
}
