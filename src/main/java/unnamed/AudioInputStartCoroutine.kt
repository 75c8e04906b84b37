/*
 * Starts audio capture and AAC encoding for an AudioEncoder passed in as an untyped captured
 * value, using the sample rate and channel count given at construction. startEncoder checks
 * isStarted before and after the suspending prepare call. It then configures PCM 16-bit to AAC-LC
 * output, wires the output listener and recorder callback, starts the recorder, updates the
 * session and launches a background job. startRecorder forwards a list and index to the host's
 * engine with the same rate and channels.
 */
package unnamed

import java.util.ArrayList

class AudioInputStartCoroutine(private val captured: Any, private val sampleRate: Int, private val channels: Int) {

    suspend fun startRecorder(audioRecorder: AudioRecorderHost, list: ArrayList<Any>, i: Int): Any? {
        return AudioRecorderHost.engine(audioRecorder).submit(list, i, sampleRate, channels)
    }

    suspend fun startEncoder(scope: CoroutineScopeHolder) {
        // The cast throws ClassCastException if captured is not an AudioEncoder.
        val encoderHost = captured as AudioEncoder
        val logger = LogHelper.shared
        val encoder = encoderHost
        val output = encoder.output
        val coroutineScope = scope

        if (encoder.isStarted) {
            LogHelper.log(encoder.tag().toString() + " Ignore start audio input - 1!", 6, null, null)
            return
        }

        val job = ContextLauncher.job(coroutineScope.getCoroutineContext())
        AudioEncoder.prepare(encoder, job, "start")

        // Checked again: the encoder may have been started while suspended.
        if (encoder.isStarted) {
            LogHelper.log(encoder.tag().toString() + " Ignore start audio input - 2!", 6, null, null)
            return
        }

        // Set only after both checks pass, so any later call returns at the first check.
        encoder.isStarted = true

        LogHelper.write(
            logger,
            encoder.tag().toString() + " Start audio input. sampleRate: " + sampleRate + " channels: " + channels,
            ClassReflection.kotlinClass(coroutineScope.javaClass).simpleName(),
            2
        )

        val inputEncoding = AudioEncoding.PCM_S16LE
        val outputEncoding = AudioEncoding.AAC
        val value = AacProfile.AAC_LC.getValue()
        output.configure(AudioFormatConfig(inputEncoding, outputEncoding, sampleRate, channels, value))
        val outputListener = EbmlListener(encoder, 0)
        output.listener = outputListener
        val recorder = encoder.recorder
        recorder.callback = DispatchFunction2(encoder, 23)
        recorder.start(sampleRate, channels)
        LogHelper.write(
            logger,
            encoder.tag().toString() + " Start recording: startSuccess=true",
            null,
            6
        )
        val session = encoder.session

        if (session != null) {
            session.state.update(1)
        }

        val activeSession = encoder.session

        if (activeSession != null) {
            val startTime = activeSession.startTime

            // The start time is stamped only when enabled and still zero, so an earlier timestamp
            // is kept; the clock's result must be a Number.
            if (activeSession.enabled.isEnabled() && startTime.get() == 0L) {
                startTime.set((activeSession.clock.invoke() as Number).toLong())
            }
        }

        val dispatcher = encoder.dispatcher
        val task = AudioEncoderStopCoroutine(encoder, 0)
        // The launched job is kept in recordingJob.
        encoder.recordingJob = CoroutineLauncher.launch(EmptyCoroutineScope.instance, dispatcher, null, task, 2)
    }
}
