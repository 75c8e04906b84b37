/*
 * Writes AAC frames into an MP4 audio track through a TrackWriter and creates that track from the
 * first frame it sees. Audio that arrives before any video track exists is dropped. When a kept
 * audio frame starts after the first video frame, the gap is filled with silent frames so the two
 * tracks line up. The track and the audio start PTS persist across calls, so one instance serves
 * one recording.
 */
package app.audio.aac

import app.media.frame.AacFrame
import app.media.sync.TrackHandle
import app.media.sync.TrackWriter
import audio.adts.AdtsFrame
import audio.adts.SampleRateIndex
import logging.Logger

class Mp4AudioWriter(private val mp4Muxer: TrackWriter) {

    private var track: TrackHandle? = null
    private var audioStartPts: Long? = null

    fun writeAudioFrame(aacFrame: AacFrame, videoTrack: TrackHandle?, firstVideoFrame: Long?) {
        // The track is cached once created. If createAudioTrack returns null, creation is retried
        // on the next frame and this frame is not written.
        val audioTrack = track ?: mp4Muxer.createAudioTrack(aacFrame)?.also { track = it }
        if (videoTrack == null) {
            Logger.verbose("The audio frame ${aacFrame.pts} will be discarded. Because there are no video frames yet.",
                tag = Mp4AudioWriter::class.simpleName)
            return
        }
        // Fill the gap between the first video frame and the first audio frame with silent AAC frames.
        if (audioStartPts == null && firstVideoFrame != null && aacFrame.pts > firstVideoFrame) {
            audioStartPts = aacFrame.pts
            aacFrame.adtsFrames.first().let { adtsFrame ->
                val sampleRateIndex = adtsFrame.header.fixedHeader.sampleRateIndex
                // A silence template exists only for 8000 and 16000 Hz; at any other rate the gap
                // is left unfilled.
                when (SampleRateIndex.fromIndex(sampleRateIndex)) {
                    SampleRateIndex.SAMPLE_RATE_8000 -> {
                        AdtsFrame.parseFrames(KeyTables.getPrimaryKey())
                    }
                    SampleRateIndex.SAMPLE_RATE_16000 -> {
                        AdtsFrame.parseFrames(KeyTables.getSecondaryKey())
                    }
                    else -> null
                }?.first()?.let { silentAdtsFrame ->
                    val sampleRate = SampleRateIndex.fromIndex(sampleRateIndex).toSampleRate()
                    // Each AAC frame holds 1024 samples, so at 16000 Hz the interval is
                    // 1024*1000/16000 = 64 ms. A 200 ms gap yields 200/64 = 3 silent frames at
                    // offsets 0, 64 and 128, and integer division drops the remainder.
                    val frameInterval = 1_024 * 1_000L / sampleRate
                    val silentDuration = aacFrame.pts - firstVideoFrame

                    (0 until silentDuration / frameInterval).forEach { index ->
                        AacFrame(
                            firstVideoFrame + index * frameInterval,
                            listOf(silentAdtsFrame)
                        ).also { silentAacFrame ->
                            audioTrack?.let {
                                Logger.debug("Write silent aac frame. PTS: ${silentAacFrame.pts}",
                                    tag = Mp4AudioWriter::class.simpleName)
                                mp4Muxer.addFrame(it, silentAacFrame)
                            }
                        }
                    }
                }
            }
        }
        audioTrack?.let { mp4Muxer.addFrame(audioTrack, aacFrame) }
    }
}
