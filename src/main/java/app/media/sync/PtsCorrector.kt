/*
 * Rewrites audio and video presentation timestamps into one timeline that starts near zero, one
 * frame per correctPts call. The first frame of either kind fixes a shared base PTS. Each stream
 * keeps its own last PTS, learned frame interval and running gap offset. Non-increasing timestamps
 * are pushed forward by one interval, and jumps beyond maxFrameSkipMs are cut out of the timeline.
 * Audio before audioStartPts yields -1, and with alignAv the first non-negative audio result is
 * shifted to zero.
 */
package app.media.sync

import app.media.frame.AacFrame
import app.media.frame.CodedFrame
import app.media.frame.Frame
import app.media.frame.MediaType
import app.media.frame.Pcm16Frame
import app.media.frame.PcmuFrame
import app.media.frame.getSampleRateIndex
import app.media.frame.VideoFrame2
import audio.adts.SampleRateIndex
import logging.Logger

class PtsCorrector(
    private val maxFrameSkipMs: Long,
    private val alignAv: Boolean,
    private val audioStartPts: Long?
) {
    /**
     * Shared by both streams: whichever audio or video frame reaches its branch first sets it, and
     * it is never reset afterwards.
     */
    private var basePts: Long? = null
    /**
     * Holds the stream's last PTS after duplicate correction but before any offset is applied; it
     * is null until that stream's first frame.
     */
    private var lastAudioPts: Long? = null
    private var lastVideoPts: Long? = null
    /**
     * Sum of the removed gap lengths; it only grows, and only when a jump exceeds maxFrameSkipMs.
     */
    private var audioPtsOffset: Long = 0L
    private var videoPtsOffset: Long = 0L
    /**
     * audioStartPts minus basePts, recomputed on every video frame and subtracted from audio
     * results; it stays 0 before the first video frame or when audioStartPts is null.
     */
    private var initialAudioDelta: Long = 0L
    /**
     * With alignAv, the first non-negative audio result is captured once and subtracted from every
     * later audio result, so audio output starts at 0.
     */
    private var audioBaseSet: Boolean = false
    private var audioBaseOffset: Long = 0L
    /**
     * -1 means not learned yet; once a value is set it is never recomputed, even if it came out as
     * 0.
     */
    private var videoIntervalMs: Long = -1L
    private var audioIntervalMs: Long = -1L

    init {
        Logger.debug("Max frame skip time MS: $maxFrameSkipMs", tag = PtsCorrector::class.simpleName)
        Logger.debug("Align AV: $alignAv", tag = PtsCorrector::class.simpleName)
    }

    fun correctPts(frame: Frame): Long {
        // Early audio is rejected before any state changes, so it neither sets basePts nor teaches
        // the audio interval.
        if (audioStartPts != null && frame.pts < audioStartPts &&
            frame.mediaType == MediaType.AUDIO
        ) {
            return -1
        }

        if (videoIntervalMs == -1L && frame is VideoFrame2) {
            // The value from getSampleRateIndex is used as frames per second; null or non-positive
            // falls back to 15, giving 1000 / 15 = 66 ms.
            val fps = frame.getSampleRateIndex()?.toLong()?.takeIf { it > 0 } ?: 15L
            videoIntervalMs = 1000L / fps
            Logger.verbose("VPTSC: fps=$fps, itv=$videoIntervalMs")
        }
        if (audioIntervalMs == -1L && frame is CodedFrame) {
            when (frame) {
                is AacFrame -> {
                    val adtsFrame = frame.adtsFrames.firstOrNull()
                    // Only the first ADTS frame is read; a missing index falls back to 8000 Hz,
                    // giving 1024000 / 8000 = 128 ms.
                    val sampleRate = adtsFrame?.header?.fixedHeader?.sampleRateIndex?.let {
                        SampleRateIndex.fromIndex(it).toSampleRate()
                    } ?: 8000
                    val channelCount = adtsFrame?.header?.fixedHeader?.channelConfiguration ?: 1
                    // Uses 1024 samples per frame, so 44100 Hz gives 1024000 / 44100 = 23 ms after
                    // integer division.
                    audioIntervalMs = 1000L * 1024 / sampleRate
                    Logger.verbose(
                        "APTSC_AAC: spr=${sampleRate}, ch=$channelCount, itv=$audioIntervalMs"
                    )
                }

                is Pcm16Frame -> {
                    // Converts payload bytes to samples per channel and then to milliseconds, e.g.
                    // 320 bytes, 16-bit, mono, 8000 Hz: 160 samples × 0.125 = 20 ms.
                    audioIntervalMs = ((1000.0 / frame.sampleRate) *
                            (frame.payload.size / (frame.sampleSize / 8.0 * frame.channelCount))).toLong()
                    Logger.verbose(
                        "APTSC_PCM: spr=${frame.sampleRate}, sps=${frame.sampleSize}, ch=${frame.channelCount}, " +
                                "ps=${frame.payload.size}, itv=$audioIntervalMs"
                    )
                }

                is PcmuFrame -> {
                    audioIntervalMs = ((1000.0 / frame.sampleRate) *
                            (frame.payload.size / (frame.sampleSize / 8.0 * frame.channelCount))).toLong()
                    Logger.verbose(
                        "APTSC_PCMU: spr=${frame.sampleRate}, sps=${frame.sampleSize}, ch=${frame.channelCount}, " +
                                "ps=${frame.payload.size}, itv=$audioIntervalMs"
                    )
                }

                else -> {
                    // The interval stays -1, so later calls retry, and repeated audio timestamps
                    // pass unchanged with a warning.
                    Logger.warning("Unknown audioFrame: ${frame::class.simpleName}, codecType=${frame.codecType}")
                }
            }
        }

        return if (frame is VideoFrame2) {
            val lastVideoPts = lastVideoPts
            var currentPts = frame.pts
            if (lastVideoPts != null) {
                // A repeated or backward PTS becomes last + interval, e.g. 1000 with 66 ms gives
                // 1066, and that value is stored as the new last.
                if (currentPts <= lastVideoPts) {
                    if (videoIntervalMs > 0) {
                        currentPts = lastVideoPts + videoIntervalMs
                    } else {
                        Logger.warning("VPTSC: videoFrameIntervalMs: $videoIntervalMs")
                    }
                } else {
                    val interval = currentPts - lastVideoPts
                    // Example: last 1000, current 1500, max 300 gives an offset of 433, so this
                    // frame comes out 67 after the previous one.
                    if (interval > maxFrameSkipMs) {
                        // Cut the gap out of the timeline, leaving about one 15 fps frame interval
                        val offset = interval - 67L
                        if (offset >= 0) {
                            videoPtsOffset += offset
                        } else {
                            Logger.warning("VPTSC: offset=$offset")
                        }
                    }
                }
            }
            // Stored before offsets are applied, so later gaps are measured on the source
            // timeline.
            this.lastVideoPts = currentPts
            // If audio arrived first, basePts is that audio PTS and video is measured from it.
            val basePts: Long = basePts ?: currentPts.also { basePts = it }
            audioStartPts?.let { initialAudioDelta = it - basePts }
            val pts = currentPts - basePts - videoPtsOffset
            Logger.verbose(
                "Video PTS: $lastVideoPts -> $pts, ofs:${videoPtsOffset}",
                tag = PtsCorrector::class.simpleName
            )
            pts
        } else if (frame is CodedFrame) {
            val lastAudioPts = lastAudioPts
            var currentPts = frame.pts
            if (lastAudioPts != null) {
                if (currentPts <= lastAudioPts) {
                    if (audioIntervalMs > 0) {
                        currentPts = lastAudioPts + audioIntervalMs
                    } else {
                        Logger.warning("APTSC: audioFrameIntervalMs: $audioIntervalMs")
                    }
                } else {
                    val interval = currentPts - lastAudioPts
                    if (interval > maxFrameSkipMs) {
                        val offset = interval - 67L
                        if (offset >= 0) {
                            audioPtsOffset += offset
                        } else {
                            Logger.warning("APTSC: offset=$offset")
                        }
                    }
                }
            }
            this.lastAudioPts = currentPts
            val basePts: Long = basePts ?: currentPts.also { basePts = it }
            // Example: base 0, audioStartPts 200 (delta 200), audio PTS 500 with no offset gives
            // 300.
            var pts = currentPts - basePts - audioPtsOffset - initialAudioDelta
            // Only the first non-negative value is captured, so earlier negative results stay
            // negative, and TrackWriter drops them.
            if (alignAv && !audioBaseSet && pts >= 0) {
                audioBaseOffset = pts
                audioBaseSet = true
            }
            if (audioBaseSet) {
                pts -= audioBaseOffset
            }
            Logger.verbose("Audio PTS: $lastAudioPts -> $pts", tag = PtsCorrector::class.simpleName)
            pts
        } else {
            // Any frame that is neither VideoFrame2 nor CodedFrame throws, after the interval
            // learning above has already run.
            throw IllegalArgumentException("Only supports PTS correction of audio and video frames.")
        }
    }
}
