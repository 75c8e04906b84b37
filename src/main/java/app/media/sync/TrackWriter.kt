/*
 * Creates muxer tracks from a first audio or video frame, then writes later frames into them with
 * corrected timestamps. createAudioTrack and createVideoTrack read the stream parameters from the
 * frame, ask the Muxer for a track index, and wrap that index in a TrackHandle subtype. They
 * return null when the index is negative. addFrame checks that a frame matches its track kind and
 * skips empty frames. It then passes the frame through one PtsCorrector shared by all tracks and
 * writes only frames whose corrected PTS is non-negative.
 */
package app.media.sync

import app.media.frame.AacFrame
import app.media.frame.CodedFrame
import app.media.frame.Frame
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.Pcm16Frame
import app.media.frame.PcmuFrame
import app.media.frame.VideoFrame2
import bitstream.SpsInfo
import logging.Logger

class TrackWriter(
    private val engine: Muxer,
    maxFrameSkipMs: Long = 300,
    alignAv: Boolean = true,
    audioStartPts: Long? = null
) {
    /**
     * One corrector serves every track, so audio and video share its base PTS and audioStartPts
     * alignment.
     */
    private val ptsCorrector = PtsCorrector(maxFrameSkipMs, alignAv, audioStartPts)

    fun createAudioTrack(keyframe: CodedFrame): TrackHandle? {
        return when (keyframe) {
            is AacFrame -> {
                var channelCount = 0
                var sampleRate = 0
                // Each ADTS frame overwrites both values, so the last one wins; with no ADTS
                // frames both stay 0.
                keyframe.adtsFrames.forEach { adtsFrame ->
                    channelCount = adtsFrame.header.fixedHeader.channelConfiguration
                    sampleRate = adtsFrame.sampleRate
                }
                // A negative index means the muxer gave no track, and the caller gets null instead
                // of a handle.
                val index = engine.audioTrackIndex(keyframe)
                if (index < 0) {
                    null
                } else {
                    AacTrack(index, channelCount, sampleRate)
                }
            }

            is Pcm16Frame -> {
                val index = engine.audioTrackIndex(keyframe)
                if (index < 0) {
                    null
                } else {
                    PcmTrack(index, keyframe.sampleRate)
                }
            }

            is PcmuFrame -> {
                val index = engine.audioTrackIndex(keyframe)
                if (index < 0) {
                    null
                } else {
                    PcmTrack(index, keyframe.sampleRate)
                }
            }

            else -> {
                Logger.debug(
                    "Invalid audio frame: " +
                            "${keyframe::class.simpleName}, pts:${keyframe.pts}, codecType:${keyframe.codecType}"
                )
                // Codecs other than AAC, PCM16 and PCMU are logged and then rejected with an
                // exception.
                throw IllegalArgumentException("This type of audio frame is not supported.")
            }
        }
    }

    fun createVideoTrack(keyframe: VideoFrame2): TrackHandle? {
        var videoWidth = 0
        var videoHeight = 0
        return when (keyframe) {
            is H264Frame -> {
                // A non-key frame throws before the muxer is asked for a track index.
                if (!keyframe.isKeyFrame()) {
                    throw IllegalArgumentException("keyframe is not key frame.")
                }
                // The last SPS that parses sets the size; if none parses, width and height stay 0
                // in the track.
                keyframe.nalUnits.forEach { nalu ->
                    if (nalu.isSps) {
                        SpsInfo.parse(nalu)?.let {
                            videoWidth = it.width
                            videoHeight = it.height
                        }
                    }
                }
                val index = engine.videoTrackIndex(keyframe)
                if (index < 0) {
                    null
                } else {
                    KeyVideoTrack(index, videoWidth, videoHeight)
                }
            }

            is H265Frame -> {
                // Same key-frame and SPS handling as the H.264 branch, but it yields a
                // HevcVideoTrack.
                if (!keyframe.isKeyFrame()) {
                    throw IllegalArgumentException("keyframe is not key frame.")
                }
                keyframe.nalUnits.forEach { nalu ->
                    if (nalu.isSps) {
                        SpsInfo.parse(nalu)?.let {
                            videoWidth = it.width
                            videoHeight = it.height
                        }
                    }
                }
                val index = engine.videoTrackIndex(keyframe)
                if (index < 0) {
                    null
                } else {
                    HevcVideoTrack(index, videoWidth, videoHeight)
                }
            }

            else -> {
                Logger.debug(
                    "Invalid video frame: " +
                            "${keyframe::class.simpleName}, pts:${keyframe.pts}, codecType:${keyframe.codecType}"
                )
                throw IllegalArgumentException("This type of video frame is not supported.")
            }
        }
    }

    /**
     * Resets only the muxer; ptsCorrector keeps its base and offsets, so frames added afterwards
     * continue the earlier timeline.
     */
    fun reset() {
        engine.reset()
    }

    fun addFrame(track: TrackHandle, frame: Frame) {
        // Each track kind accepts only its matching frame class; a handle of any other type passes
        // without a check.
        if (track is KeyVideoTrack) {
            if (frame !is H264Frame) {
                throw IllegalArgumentException("The types of Track and Frame do not match.")
            }
            // Empty frames return before correction, so they change no PtsCorrector state and are
            // never written.
            if (frame.nalUnits.isEmpty()) {
                return
            }
        } else if (track is HevcVideoTrack) {
            if (frame !is H265Frame) {
                throw IllegalArgumentException("The types of Track and Frame do not match.")
            }
            if (frame.nalUnits.isEmpty()) {
                return
            }
        } else if (track is AacTrack) {
            if (frame !is AacFrame) {
                throw IllegalArgumentException("The types of Track and Frame do not match.")
            }
            if (frame.adtsFrames.isEmpty()) {
                return
            }
        } else if (track is PcmTrack) {
            // PCM frames have no emptiness check and always reach the corrector.
            if (frame !is PcmuFrame && frame !is Pcm16Frame) {
                throw IllegalArgumentException("The types of Track and Frame do not match.")
            }
        }

        // Negative results, including the -1 for audio before audioStartPts, are dropped without
        // writing, although the corrector has already updated its state.
        val pts = ptsCorrector.correctPts(frame)
        if (pts >= 0) {
            engine.writeFrame(track.id, frame, pts)
        }
    }
}
