/*
 * Records PCM audio, encodes it to AAC and passes each encoded frame to a handler set by the
 * caller. The recorder listener appends PCM frames to a locked queue. A background loop takes
 * frames from that queue and feeds them to the encoder, and the encoder listener sends each
 * AacFrame to the handler. Both start and stop first wait for the caller's job to hold a shared
 * slot, so competing calls from different jobs run one after another. stop ends the loop, releases
 * the encoder and clears the queue.
 */
package app.player2

import app.codec.CodecOptions
import app.codec.FrameProcessor
import app.media.frame.AacFrame
import app.media.frame.AudioFormat
import app.media.frame.CodedFrame
import app.media.frame.Pcm16Frame
import audio.adts.AacProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext

class AudioInput(
    id: String,
) {
    private val tag = lazy { "[AudioInput_$id]" }
    private val recorder = createSourceEngine(id)
    private val encoder = createSelectedEngine(id, CodecSelectMode.Auto)
    private val lock: ReentrantLock = ReentrantLock()
    /**
     * The recorder listener and the encode loop both use this queue, so every access goes through
     * lock; the queue has no size limit.
     */
    private val pcmQueue = ArrayDeque<Pcm16Frame>()
    private var frameHandler: (suspend (CodedFrame) -> Unit)? = null
    private val callbackScope = Dispatchers.Default.limitedParallelism(1)
    private val encodeScope = Dispatchers.IO.limitedParallelism(3)
    private var encodeJob: Job? = null
    /**
     * This flag has no lock; the encode loop checks it on every pass, so clearing it in stop ends
     * the loop even before cancellation.
     */
    private var started = false
    /**
     * A job keeps the slot until it completes, not until start or stop returns.
     */
    private var currentJob: Job? = null
    private val mutex = Mutex()

    fun getTag(): String {
        return tag.value
    }

    fun setHandler(handler: suspend (CodedFrame) -> Unit) {
        this.frameHandler = handler
    }

    suspend fun start(sampleRate: Int, channelCount: Int) {
        if (started) {
            Logger.warning("${getTag()} Ignore start audio input - 1!")
            return
        }

        // This needs a Job in the calling coroutine's context, or reading it throws.
        val job = coroutineContext.job
        makeSureCurrentJobIsRunning(job, "start")

        // Checked again because another job may have started this input while this call was
        // waiting.
        if (started) {
            Logger.warning("${getTag()} Ignore start audio input - 2!")
            return
        }

        started = true
        Logger.info("${getTag()} Start audio input. sampleRate: $sampleRate channels: $channelCount", tag = AudioInput::class.simpleName)

        encoder.configure(
            CodecOptions(
                AudioFormat.PCM_S16LE,
                AudioFormat.AAC,
                sampleRate,
                channelCount,
                AacProfile.AAC_LC.value
            )
        )
        encoder.setListener(object : FrameProcessor {
            override fun process(frame: CodedFrame) {
                if (frame is AacFrame) {
                    Logger.verbose("${getTag()} Record AAC frame. ${frame.pts}", tag = this::class.simpleName)
                    // Handler calls run one at a time, so they never overlap each other.
                    // The handler is read when the call runs, and with no handler the frame is
                    // dropped.
                    GlobalScope.launch(callbackScope) {
                        frameHandler?.invoke(frame)
                    }
                }
            }
        })

        recorder.setListener { pcmFrame ->
            onPcmFrame(pcmFrame)
        }
        // The result is only logged, and start goes on whether or not configuration succeeded.
        val startSuccess = recorder.configure(sampleRate, channelCount)
        Logger.info("${getTag()} Start recording: startSuccess=$startSuccess")
        encodeJob = GlobalScope.launch(encodeScope) {
            // The loop ends when it is cancelled or when stop clears started.
            while (this@launch.isActive && started) {
                // The lock is held only while taking a frame, not while encoding, so the recorder
                // can keep adding frames.
                val f = lock.withLock {
                    if (pcmQueue.isEmpty()) null else pcmQueue.removeFirst()
                }

                if (f != null) {
                    Logger.verbose("${getTag()} Input pcm to encoder. PTS: ${f.pts} size: ${f.payload.size}")
                    encoder.process(f)
                } else {
                    // When the queue is empty the loop checks again every 20 ms. A frame that
                    // arrives just after a check can wait up to 20 ms.
                    delay(20L)
                }
            }
        }
    }

    suspend fun stop() {
        if (!started) {
            Logger.warning("${getTag()} Ignore stop audio input - 1!")
            return
        }

        val job = coroutineContext.job
        makeSureCurrentJobIsRunning(job, "stop")

        // Checked again because another job may have stopped this input while this call was
        // waiting.
        if (!started) {
            Logger.warning("${getTag()} Ignore stop audio input - 2!")
            return
        }

        started = false
        Logger.info("${getTag()} Stop audio input.", tag = AudioInput::class.simpleName)

        try {
            recorder.initialize()
        } catch (e: Exception) {
            Logger.error("${getTag()} Stop audio input failed: ${e.stackTraceToString()}.", tag = AudioInput::class.simpleName)
        }

        try {
            // Joining makes sure the loop has exited before the encoder is released below.
            encodeJob?.cancelAndJoin()
            encodeJob = null
        } catch (e: Exception) {
            Logger.error("${getTag()} Cancel encoder failed: ${e.stackTraceToString()}.", tag = AudioInput::class.simpleName)
        }

        try {
            encoder.release()
        } catch (e: Exception) {
            Logger.error("${getTag()} Release AACEncoder failed: ${e.stackTraceToString()}.", tag = AudioInput::class.simpleName)
        }

        // PCM frames that were never encoded are dropped, so a later start begins with an empty
        // queue.
        lock.withLock {
            pcmQueue.clear()
        }
    }

    // Waits for any other unfinished job to complete, then claims the current slot for newJob.
    suspend fun makeSureCurrentJobIsRunning(newJob: Job, tag: String) {
        Logger.info("${getTag()} makeSureCurrentJobIsRunning, tag: $tag, begin")
        // The method returns at once if newJob already holds the slot, so nested start and stop
        // calls in one job do not block.
        while (true) {
            val current = mutex.withLock { currentJob }
            if (current == newJob) {
                return
            }
            if (current != null && !current.isCompleted) {
                // After the holder finishes, the loop reads currentJob again, because another
                // waiter may claim the slot first.
                current.join()
                delay(10)
            } else {
                // The claim reads currentJob again under the mutex, so only one waiter wins the
                // slot and the others loop.
                val claimed = mutex.withLock {
                    var job = currentJob
                    if (job == null || job.isCompleted) {
                        currentJob = newJob
                        job = newJob
                    }
                    job
                }
                if (claimed == newJob) {
                    break
                }
            }
        }
        Logger.info("${getTag()} makeSureCurrentJobIsRunning, tag: $tag, end")
    }

    private fun onPcmFrame(pcmFrame: Pcm16Frame) {
        lock.withLock {
            pcmQueue.addLast(pcmFrame)
        }
    }
}
