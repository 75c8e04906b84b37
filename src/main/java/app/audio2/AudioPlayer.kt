/*
 * Plays 16-bit PCM frames through a streaming AudioTrack. setFormat builds the track once and
 * remembers its rate and channel count. setListener starts playback if it is not running and
 * writes each frame whose format matches. stop pauses and flushes while keeping the track. prepare
 * releases the track so that setFormat may run again.
 */
package app.audio2

import android.media.AudioFormat
import android.media.AudioTrack
import app.audio2.OutputChannelCounts.outputChannelCount
import app.media.frame.Pcm16Frame
import audio.AudioRouteManager
import logging.Logger

/**
 * 플레이어 구현체
 * *****
 * 수신된 데이터를 재생하는데 필요한 자원을 정리한다.
 * *****
 */
internal class AudioPlayer(
    id: String
) : AudioRecorder2 {
    /**
     * Releases the player: stop() pauses and flushes queued audio first, then the track is
     * released and the format reset to -1, so the track == null check in setFormat passes again.
     */
    override fun prepare() {
        // audiotrack release
        stop()

        Logger.info("$tag release")
        track?.stop()
        track?.release()
        track = null

        sampleRate = -1
        channelCount = -1
    }

    companion object {
        private fun buildTag(id: String) = "[AudioOutput_$id]"
    }

    // 오디오 플레이어
    private var track: AudioTrack? = null

    private val tag by lazy { buildTag(id) }
    private var sampleRate = -1
    private var channelCount = -1

    override fun setFormat(sampleRate: Int, channelCount: Int) {
        // Throws IllegalStateException while a track exists, so prepare() must run between two
        // setFormat calls.
        check(track == null) { "$tag Multiple initializations are not allowed." }
        Logger.info("$tag initOutputSource: sampleRate=$sampleRate, channels=$channelCount")

        this.sampleRate = sampleRate
        this.channelCount = channelCount

        // The buffer is the platform minimum for this rate, channel mask and 16-bit encoding. The
        // new track is stored as a side effect, and the function returns Unit.
        return AudioTrack(
            AudioRouteManager.audioMode,
            sampleRate,
            outputChannelCount(channelCount),
            AudioFormat.ENCODING_PCM_16BIT,
            AudioTrack.getMinBufferSize(
                sampleRate,
                outputChannelCount(channelCount),
                AudioFormat.ENCODING_PCM_16BIT
            ),
            AudioTrack.MODE_STREAM
        ).let { track = it }
    }

    override fun setListener(frame: Pcm16Frame) {
        // Nothing happens before setFormat. A frame whose rate or channel count differs from the
        // configured one is dropped silently.
        this.track?.let { t ->
            if (frame.sampleRate == sampleRate && frame.channelCount == channelCount) {
                // 재생되는 상태가 아니라면, audiotrack play()
                if (t.playState != AudioTrack.PLAYSTATE_PLAYING) {
                    Logger.info("$tag play audio track")
                    t.play()
                }

                // audiotrack write
                t.write(frame.payload, 0, frame.payload.size)
            }
        }
    }

    /**
     * The track stays allocated, so the next matching frame passed to setListener resumes
     * playback.
     */
    override fun stop() {
        Logger.info("$tag stop")
        this.track?.pause()
        this.track?.flush()
    }
}
