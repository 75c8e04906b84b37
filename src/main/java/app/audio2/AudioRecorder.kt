/*
 * Records microphone audio as 16-bit PCM and passes it to a callback in fixed chunks. configure
 * creates an AudioRecord, attaches echo cancellation, noise suppression and gain control where the
 * device offers them, starts recording and launches a thread that runs recordLoop. That thread
 * fills 2048-byte buffers and hands each full one to the callback as a Pcm16Frame. initialize
 * releases everything, and the thread also calls it itself on failure. isRecording, derived from
 * the recorder's state, is what both read loops check in order to stop.
 */
package app.audio2

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.NoiseSuppressor
import app.audio2.InputChannelCounts.inputChannelCount
import app.media.frame.Pcm16Frame
import logging.Logger

/**
 * 내부 녹음 구현체
 * *****
 * 녹음 프로세스 및 녹음에 필요한 자원을 정리한다.
 * *****
 */
internal class AudioRecorder(
    id: String
) : AudioSource2 {
    /**
     * Effects are disabled and released before the recorder they are attached to. Stopping and
     * nulling the recorder makes isRecording false, so the record loop exits. The thread is
     * interrupted but not joined.
     */
    override fun initialize() {
        noiseSuppressor?.enabled = false
        noiseSuppressor?.release()
        noiseSuppressor = null

        echoCanceler?.enabled = false
        echoCanceler?.release()
        echoCanceler = null

        gainControl?.enabled = false
        gainControl?.release()
        gainControl = null

        recorder?.stop()
        recorder?.release()
        recorder = null

        recordThread?.interrupt()
        recordThread = null

        sampleRate = -1
        channelCount = -1
    }

    companion object {
        private fun buildTag(id: String) = "[AudioInput_$id]"

        /**
         * 녹음 프로세스를 정의한다.
         */
        fun recordLoop(
            audioRecorder: AudioRecorder,
            sampleRate: Int,
            channelCount: Int
        ) {
            try {
                // Each published frame is exactly 2048 bytes. For mono 16-bit audio that is 1024
                // samples, for example 64 ms at 16000 Hz.
                val bufferSizeInBytes = 2048

                // Ends on interrupt or once the recorder stops recording, which includes after
                // initialize() has nulled it.
                while (!Thread.currentThread().isInterrupted && audioRecorder.isRecording) {
                    var totalBytesRead = 0

                    // buffer 초기화
                    val buffer = ByteArray(bufferSizeInBytes)

                    // apply returns the non-null recorder, so break runs only when the recorder
                    // has become null.
                    audioRecorder.recorder?.apply {
                        // bufferSizeInBytes만큼 녹음한다.
                        do {
                            // 녹음
                            val bytesRead = read(buffer, totalBytesRead, buffer.size - totalBytesRead)

                            // A zero result adds nothing. A negative result is a read error code
                            // and ends recording through the failure path below.
                            if (bytesRead > 0) {
                                // 읽은 데이터 플러스
                                totalBytesRead += bytesRead
                                Logger.debug("${audioRecorder.tag} read $bytesRead bytes pcm data.")
                            } else if (bytesRead < 0) {
                                error("AudioRecord.read returned $bytesRead")
                            }
                        } while (!Thread.currentThread().isInterrupted && audioRecorder.isRecording && totalBytesRead < bufferSizeInBytes)
                    } ?: break

                    // 요청된 만큼 녹음되었을때 콜백으로 발행한다.
                    if (totalBytesRead >= bufferSizeInBytes) {
                        // A partly filled buffer, left when the loop stopped mid-chunk, is
                        // discarded. The callback runs on the record thread, so time spent in it
                        // delays the next read.
                        audioRecorder.callback?.invoke(
                            Pcm16Frame(0L, buffer, sampleRate, channelCount, 16)
                        )
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable, including the read error above, releases every resource from this
                // thread.
                Logger.error("${audioRecorder.tag} Failed to record audio. cause: $e")
                audioRecorder.initialize()
            }
        }
    }

    // 오디오 녹음기
    private var recorder: AudioRecord? = null

    /**
     * Null means chunks are still read but then dropped. The field is read on every chunk, so it
     * may be set before or after configure.
     */
    private var callback: ((Pcm16Frame) -> Unit)? = null

    /**
     * The worker that runs recordLoop, replaced on each configure.
     */
    private var recordThread: Thread? = null

    // 오디오 녹음기에서 적용한 에코 캔슬러
    private var echoCanceler: AcousticEchoCanceler? = null

    // 오디오 녹음기에서 적용한 게인
    private var gainControl: AutomaticGainControl? = null

    // 오디오 녹음기에서 적용한 노이즈 서프레서
    private var noiseSuppressor: NoiseSuppressor? = null

    private val tag by lazy { buildTag(id) }

    private var sampleRate = -1
    private var channelCount = -1

    override fun setListener(callback: (Pcm16Frame) -> Unit) {
        this.callback = callback
    }

    /**
     * Requires no active recorder, otherwise it throws IllegalStateException, so initialize() must
     * run first. It always returns true; failures surface as exceptions instead.
     */
    override fun configure(sampleRate: Int, channelCount: Int): Boolean {
        check(recorder == null) { "InputAudio has already been started." }
        Logger.info("$tag Start Input Audio. SampleRate -> $sampleRate Channels: $channelCount")
        // 입력소스를 마이크로 설정하여 음성 녹음기 초기화
        val newAudioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate,
            inputChannelCount(channelCount),
            AudioFormat.ENCODING_PCM_16BIT,
            AudioRecord.getMinBufferSize(
                sampleRate,
                inputChannelCount(channelCount),
                AudioFormat.ENCODING_PCM_16BIT
            )
        )

        /**
         * 마이크의 입력을 개선하는 에코 캔슬러를 설정한다.
         */
        echoCanceler = AcousticEchoCanceler.create(newAudioRecord.audioSessionId)
            ?.apply {
                // create returns null when the device lacks the effect, which leaves the field
                // null and recording unaffected. The same holds for the two effects below.
                enabled = true
            }

        /**
         * 사용자의 목소리 외의 노이즈를 제거하는 Noises Suppressor를 설정한다.
         */
        noiseSuppressor = NoiseSuppressor.create(newAudioRecord.audioSessionId)
            ?.apply {
                enabled = true
            }

        /**
         * 마이크에서 입력되는 음성의 볼륨을 자동으로 조절하는 Automatic Gain Control을 설정한다.
         */
        gainControl = AutomaticGainControl.create(newAudioRecord.audioSessionId)
            ?.apply {
                enabled = true
            }

        // If starting fails, the effects and the new recorder are released and the exception is
        // rethrown, so recorder stays null and configure can be retried.
        try {
            newAudioRecord.startRecording()
        } catch (e: Exception) {
            echoCanceler?.release()
            echoCanceler = null
            noiseSuppressor?.release()
            noiseSuppressor = null
            gainControl?.release()
            gainControl = null
            newAudioRecord.release()
            throw e
        }

        // 성공여부 확인을 위해 전역변수에 할당.
        recorder = newAudioRecord
        // These are stored only after a successful start. The loop receives the same values as
        // arguments.
        this.sampleRate = sampleRate
        this.channelCount = channelCount

        if (recordThread != null) {
            recordThread?.interrupt()
        }

        // The thread starts after recorder is assigned and recording has begun, so isRecording is
        // already true at its first check.
        recordThread = Thread {
            recordLoop(this, sampleRate, channelCount)
        }.apply { start() }

        return true
    }

    /**
     * True only when a recorder exists and reports RECORDSTATE_RECORDING. It becomes false after
     * stop() or initialize().
     */
    private val isRecording: Boolean
        get() = this.recorder != null
                && this.recorder?.recordingState == AudioRecord.RECORDSTATE_RECORDING
}
