/*
 * Turns incoming media frames into paced audio and video output for one serial-number and sensor
 * pair. Frames come in through onFrame: video goes to a queue and key-frame timestamps go to a
 * separate GOP queue, AAC goes to a codec queue, and PCM goes to a frame queue. start() creates
 * the video decoder and launches four loops on one four-thread dispatcher. They cover audio input
 * with a speed-up mode, paced audio output, video pacing with GOP dropping ahead of decode, and
 * AAC decoding. frameLock guards the video queues and audioLock guards the audio queues and
 * bufferedAudioMs. stop() joins the loops before it clears video and releases audio state.
 */
package app.player2

import app.audio.AudioPlayer
import app.audio2.AudioRecorder2
import app.codec.AacCodec
import app.codec.CodecOptions
import app.codec2.CodecProfiler
import app.codec2.TraceStage
import app.live2.Renderer
import app.media.frame.AacFrame
import app.media.frame.AudioFormat
import app.media.frame.CodedFrame
import app.media.frame.Frame
import app.media.frame.Pcm16Frame
import app.media.frame.convert
import app.media.frame.PcmuFrame
import app.media.frame.VideoFrame2
import app.player.CodecInfoListener
import app.player.MediaPlayerPreferences
import sdk.SdkCore
import time.Clock
import audio.adts.SampleRateIndex
import decode.timing.CodecInfo
import decode.timing.DecodeEngine
import decode.timing.H26xCodecTimeStatics
import fileio.FileWriter
import fileio.joinPath
import kotlin.concurrent.withLock
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.runBlocking
import logging.Logger
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock

/**
 * The decoder engine, the AacCodec and the renderer path call back into this object through the
 * override methods, because start() and initAudioCodec pass this as their delegate.
 */
class AvSynchronizer(
    private val serialNumber: String,
    private val sensorId: Int,
    private val renderer: Renderer,
    private val decoderSelectMode: CodecSelectMode,
    private val mediaConfig: MediaPlayerPreferences?,
    private val listener: CodecInfoListener?
) : StreamLog {

    /**
     * Lazily built prefix of the form [serial_sensor] that goes in front of every log line of this
     * instance.
     */
    private val logTag by lazy { "[${serialNumber}_$sensorId]" }

    /**
     * Serializes start() and stop(), so a new syncJob is only launched after any previous one has
     * been checked or cancelled.
     */
    private val startLock = ReentrantLock()
    /**
     * Guards videoQueue and gopQueue, which onFrame fills and the video loop drains and trims.
     */
    private val frameLock = ReentrantLock()
    private var frameCount = 0
    private val videoQueue = ArrayDeque<VideoFrame2>()
    private var videoDecoder: DecodeEngine? = null

    private var audioFrameCount = 0
    private val audioFrames = ArrayDeque<Pcm16Frame>()
    /**
     * Guards codecFrames, audioFrames, pcmBuffers and bufferedAudioMs across onFrame, the codec
     * callback and the audio loops.
     */
    private val audioLock = ReentrantLock()
    /**
     * -1 means the PCM format is not known yet; onAudioFrame sets this and channelCount from the
     * first PCM frame, and releaseResources sets them back to -1.
     */
    private var sampleRate = -1
    private var channelCount = -1
    private val codecFrames = ArrayDeque<AacFrame>()
    private var audioCodec: AacCodec? = null
    private var audioPlayer: AudioPlayer? = null
    private var audioOutput: AudioRecorder2? = null
    /**
     * Clock time at which the last PCM buffer handed to audioOutput ends; with -1, max(now,
     * audioPlayEndTime) is simply now.
     */
    private var audioPlayEndTime = -1L

    /**
     * Timestamps of key frames still in videoQueue; more than one entry means at least one
     * complete older GOP is waiting and can be dropped.
     */
    private val gopQueue = ArrayDeque<Long>()
    /**
     * PCM byte arrays waiting for paced output; bufferedAudioMs holds the sum of their
     * computeDuration values.
     */
    private val pcmBuffers = ArrayDeque<ByteArray>()
    private var bufferedAudioMs = 0L

    private var syncJob: Job? = null

    /**
     * When false, onAudioFrame records the format but creates no AudioPlayer or output source.
     */
    private var syncEnabled = true
    private var flushing = false

    /**
     * Set while the PCM backlog is large; frames are then written through AudioPlayer and read
     * back before they are queued.
     */
    private var audioSpeedUp = false

    // 渲染前延时的基准时间
    private var syncBaseTime = -1L
    /**
     * The now minus pts offset of the previous video frame, compared with the current one to size
     * the pacing sleep.
     */
    private var lastVideoTime = 0L

    init {
        // Profiling is a global switch on CodecProfiler; with no preferences it stays off.
        CodecProfiler.enabled = mediaConfig?.enableMediaProfileLogs ?: false
    }

    /**
     * While flushing is set, each call drops the incoming buffer and also everything already
     * queued.
     */
    fun enqueueAudio(bs: ByteArray) {
        audioLock.withLock {
            if (flushing) {
                pcmBuffers.clear()
                bufferedAudioMs = 0L
                return
            }
            pcmBuffers.addLast(bs)
            bufferedAudioMs += computeDuration(bs)
        }
    }

    /**
     * Duration in ms counts 2 bytes per sample per channel: 3200 mono bytes at 16000 Hz gives
     * 3200*1000/2/1/16000 = 100 ms. sampleRate and channelCount must be positive; at 0 the Long
     * division throws ArithmeticException.
     */
    fun computeDuration(bs: ByteArray) = (bs.size * 1_000L / 2 / channelCount / sampleRate)

    /**
     * Clears the audio queues under the lock, then shuts down the output, codec and player.
     * Resetting the format to -1 makes the next PCM frame create a new player.
     */
    fun releaseResources() {
        audioLock.withLock {
            codecFrames.clear()
            audioFrames.clear()
            pcmBuffers.clear()
            bufferedAudioMs = 0L
        }

        audioOutput?.stop()
        audioOutput?.prepare()
        audioOutput = null

        audioCodec?.close()
        audioCodec = null

        audioPlayer?.stop()
        audioPlayer = null

        audioFrameCount = 0
        sampleRate = -1
        channelCount = -1
        audioPlayEndTime = -1L
        audioSpeedUp = false
    }

    /**
     * Releases the decoder and sets syncBaseTime back to -1, so the first frame after a restart
     * sets a new pacing anchor.
     */
    fun clearVideo() {
        frameLock.withLock {
            videoQueue.clear()
            gopQueue.clear()
        }
        videoDecoder?.release()
        videoDecoder = null
        frameCount = 0
        syncBaseTime = -1L
    }

    /**
     * Reads chunks of up to 2000 from the player until an empty result comes back and queues each
     * chunk through enqueueAudio. Player output therefore passes through the same paced queue as
     * normal PCM.
     */
    fun drainAudioPlayer() {
        audioPlayer?.let { player ->
            var bs = player.readPcm(2000)
            while (bs.isNotEmpty()) {
                enqueueAudio(bs)
                bs = player.readPcm(2000)
            }
        }
    }

    /**
     * Takes rate, channels and profile from the first ADTS header. first() throws if the frame
     * holds no ADTS frames. onFrame calls this under audioLock only while audioCodec is null.
     */
    fun initAudioCodec(frame: AacFrame) {
        Logger.debug(
            "$logTag init audio codec",
            tag = "AVSynchronizer"
        )
        // 采样率/声道数
        val adtsFrame = frame.adtsFrames.first()
        // This local value configures the decoder only; the sampleRate field is set later from the
        // decoded PCM in onAudioFrame.
        val sampleRate = SampleRateIndex.fromIndex(adtsFrame.header.fixedHeader.sampleRateIndex)
            .toSampleRate()
        val channelCount = adtsFrame.header.fixedHeader.channelConfiguration

        // Create audio decoder and open
        val outputStreamId = "${serialNumber}_${sensorId}"
        val audioDecoder = AacCodec(
            engine = createSelectedEngine(outputStreamId, decoderSelectMode),
            delegate = this@AvSynchronizer
        )
        audioCodec = audioDecoder
        val codecOptions = CodecOptions(
            inputFormat = AudioFormat.AAC,
            outputFormat = AudioFormat.PCM_S16LE,
            sampleRate = sampleRate,
            channels = channelCount,
            profile = adtsFrame.header.fixedHeader.profile + 1
        )
        audioDecoder.configure(codecOptions)
    }

    /**
     * Reads the sampleRate and channelCount fields, so it must run after onAudioFrame has set
     * them.
     */
    fun initAudioPlayer() {
        Logger.debug("$logTag init audio player", tag = "AVSynchronizer")
        audioOutput = createSourceEngineCopy("${serialNumber}_${sensorId}")
        audioOutput?.setFormat(sampleRate, channelCount)
        audioPlayer = AudioPlayer()
        audioPlayer?.setChannels(channelCount.toUInt())
        audioPlayer?.setSampleRate(sampleRate.toUInt())
        audioPlayer?.setBufferMs(100.0)
    }

    /**
     * Only the first frame, seen while sampleRate <= 0, fixes the format; later frames are queued
     * without checking theirs.
     */
    fun onAudioFrame(frame: Pcm16Frame) {
        audioLock.withLock {
            if (sampleRate <= 0) {
                sampleRate = frame.sampleRate
                channelCount = frame.channelCount
                if (syncEnabled) {
                    initAudioPlayer()
                }
            }
            audioFrames.addLast(frame)
            audioFrameCount++
        }
    }

    /**
     * Cancels the loops and releases everything, then builds a new decoder and job.
     */
    fun reset() {
        Logger.debug("$logTag reset")
        stop()
        start()
    }

    public fun setSyncEnabled(b: Boolean) {
        syncEnabled = b
    }

    fun setFlushing(boolean: Boolean) {
        flushing = boolean
    }

    /**
     * Writes the captured frame to a file named by a random UUID in the SDK output directory. On
     * failure it logs, closes the writer and returns null, so the also block that closes on
     * success is skipped.
     */
    override suspend fun saveScreenshot(): String? {
        val frame = videoDecoder?.captureScreenshot() ?: return null
        val outputDir = SdkCore.instance.configuration.outputDir
        val path = outputDir.joinPath("${UUID.randomUUID()}.${frame.format.suffix}")
        val fileWriter = FileWriter(path)
        runCatching {
            fileWriter.open()
            fileWriter.writeBytes(frame.byteArray)
        }.onFailure { t ->
            try {
                Logger.error("$logTag Failed to save screenshot. cause: ${t.message}", tag = "AVSynchronizer")
            } finally {
                fileWriter.close()
            }
            return null
        }.also {
            fileWriter.close()
        }
        return path
    }

    override fun onStatics(statics: H26xCodecTimeStatics) {
        listener?.onCodecStatics(statics)
    }

    override fun onCodecInfo(codecInfo: CodecInfo) {
        listener?.onCodecInfo(codecInfo)
    }

    override fun onFrame(avFrame: Frame) {
        when (avFrame) {
            is VideoFrame2 -> {
                frameLock.withLock {
                    // A key frame records its pts so that the video loop can drop any older GOP
                    // that has not been decoded yet.
                    if (avFrame.keyFrame) {
                        Logger.info(
                            "${logTag} input key frame, buffQ.count:${videoQueue.size}, gop.count:${gopQueue.size}.",
                            tag = "AVSynchronizer"
                        )
                        gopQueue.addLast(avFrame.pts)
                    }
                    CodecProfiler.onInputFrame(avFrame.pts, sensorId)
                    videoQueue.addLast(avFrame)
                    frameCount++
                    if (mediaConfig?.h26xCodec?.isDebugEnabled() == true) {
                        Logger.debug(
                            "${logTag} input frame, buffQ.count:${videoQueue.size}, gop.count:${gopQueue.size}.",
                            tag = "AVSynchronizer"
                        )
                    }
                }
            }

            is Pcm16Frame -> {
                onAudioFrame(avFrame)
            }

            is PcmuFrame -> {
                // PCMU is converted to 16-bit PCM and then follows the same path as native PCM
                // frames.
                onAudioFrame(avFrame.convert())
            }

            is AacFrame -> {
                audioLock.withLock {
                    if (audioCodec == null) {
                        initAudioCodec(avFrame)
                    }
                    codecFrames.addLast(avFrame)
                }
            }

            else -> {
                Logger.verbose(
                    "$logTag ${avFrame.mediaType} is unsupported.",
                    tag = "AVSynchronizer"
                )
            }
        }
    }

    /**
     * Decoded AAC output comes back here and joins the same PCM frame queue as PCM received
     * directly.
     */
    override fun onFrame(codec: AacCodec, frame: CodedFrame) {
        if (frame is Pcm16Frame) {
            onAudioFrame(frame)
        }
    }

    /**
     * Called after a frame is decoded. It logs the profiler stage, runs the renderer and decoder
     * check, then renders.
     */
    override fun onFrameRendered(
        pts: Long,
        width: Int,
        height: Int,
        keyFrame: Boolean
    ) {
        CodecProfiler.logEvent(TraceStage.AFTER_DECODE, pts, sensorId)
        videoDecoder?.also {
            checkRendererDecoder(renderer, it)
        }
        renderer.renderFrame(width, height, pts, keyFrame)
    }

    override fun start() {
        startLock.withLock {
            // A second start() while a job exists only logs a warning, so the decoder is not
            // created twice.
            if (syncJob != null) {
                Logger.warning(
                    "$logTag Ignore starting media synchronizer!",
                    tag = "AVSynchronizer"
                )
                return
            }
            Logger.debug("$logTag Start media synchronizer", tag = "AVSynchronizer")
            Logger.debug(
                "Select Video Mode: $decoderSelectMode, sensorId: $sensorId",
                tag = "AVSynchronizer"
            )
            val decoder = selectDecodeEngine(
                decoderSelectMode,
                renderer,
                this@AvSynchronizer,
                mediaConfig?.h26xCodec,
                sensorId
            )
            decoder.initCodec()
            videoDecoder = decoder
            // Four threads, one per loop below; the invokeOnCompletion handler closes this pool
            // when the job ends.
            val dispatcher = newFixedThreadPoolContext(4, "acmecam.player.decoder")
            syncJob = GlobalScope.launch(dispatcher) {
                // input audio frame
                launch {
                    while (coroutineContext.isActive) {
                        if (sampleRate > 0) {
                            // Uses two thresholds so the mode does not flap. For example, a
                            // backlog of 600 ms turns speed-up on, and it stays on until the
                            // backlog falls below 20 ms.
                            if (bufferedAudioMs > 500L && !audioSpeedUp) {
                                // start audio speed up
                                Logger.info("$logTag start audio speed up", tag = "AVSynchronizer")
                                audioSpeedUp = true
                            } else if (bufferedAudioMs < 20L && audioSpeedUp) {
                                // stop audio speed up
                                Logger.info("$logTag stop audio speed up", tag = "AVSynchronizer")
                                audioSpeedUp = false
                                // Leaving speed-up pauses the player, moves its remaining output
                                // into pcmBuffers, then resumes it.
                                audioPlayer?.pause()
                                drainAudioPlayer()
                                audioPlayer?.resume()
                            }
                            val pcmFrame = audioLock.withLock {
                                if (audioFrames.isEmpty()) null else audioFrames.removeFirst()
                            }
                            if (pcmFrame != null) {
                                if (audioSpeedUp) {
                                    // The count passed is the number of 16-bit values, payload
                                    // bytes divided by 2.
                                    audioPlayer?.write(pcmFrame.payload, (pcmFrame.payload.size / 2).toUInt())
                                    drainAudioPlayer()
                                } else {
                                    enqueueAudio(pcmFrame.payload)
                                }
                            } else {
                                delay(5L)
                            }
                        } else {
                            delay(5L)
                        }
                    }
                }

                // play audio frame
                launch {
                    while (coroutineContext.isActive) {
                        // The buffer is removed and its duration subtracted in one locked step, so
                        // bufferedAudioMs stays equal to the sum over pcmBuffers.
                        val pcmBuffer = audioLock.withLock {
                            if (pcmBuffers.isEmpty()) null else {
                                pcmBuffers.removeFirst().also { bs ->
                                    bufferedAudioMs -= computeDuration(bs)
                                }
                            }
                        }
                        if (pcmBuffer != null && sampleRate > 0) {
                            val now = Clock.now()
                            val nextPlayTime = audioPlayEndTime - now
                            // Submits about 30 ms before the previous buffer ends. For example, if
                            // audioPlayEndTime is now + 100, nextPlayTime is 100 and the loop
                            // waits 70 ms.
                            if (nextPlayTime > 30L) {
                                val delayTime = nextPlayTime - 30L
                                Logger.info(
                                    "$logTag delay before put into audio output source: $delayTime",
                                    tag = "AVSynchronizer"
                                )
                                delay(delayTime)
                            }
                            audioOutput?.setListener(
                                Pcm16Frame(
                                    max(now, audioPlayEndTime),
                                    pcmBuffer,
                                    sampleRate,
                                    channelCount,
                                    pcmBuffer.size / 2
                                )
                            )
                            // Continues from the previous end time. If output has fallen behind
                            // and the end time is in the past, timing restarts from now.
                            audioPlayEndTime = max(now, audioPlayEndTime) + computeDuration(pcmBuffer)
                        } else {
                            delay(5L)
                        }
                    }
                }

                // input video frame
                launch {
                    while (coroutineContext.isActive) {
                        // drop undisplayed frames
                        frameLock.withLock {
                            // Keeps only the newest GOP. With gopQueue [k1, k2, k3], k1 and k2 are
                            // removed, bound is k3, and every queued frame with pts below k3 is
                            // discarded.
                            var discardPTS: Long? = null
                            while (gopQueue.size > 1) {
                                gopQueue.removeFirst()
                                discardPTS = gopQueue.first()
                            }
                            discardPTS?.let { bound ->
                                var n = 0
                                do {
                                    val h = videoQueue.firstOrNull()
                                    if (h != null && h.pts < bound) {
                                        Logger.info(
                                            "$logTag Drop video ${if (h.keyFrame) "" else "non-"}key frame. PTS: ${h.pts}",
                                            tag = "AVSynchronizer"
                                        )
                                        videoQueue.removeFirst()
                                    }
                                    n++
                                } while (h != null && h.pts < bound)
                                if (mediaConfig?.h26xCodec?.isDebugEnabled() == true) {
                                    Logger.debug(
                                        "${logTag} drop ${n} frames, buffQ.len:${videoQueue.size}.",
                                        tag = "AVSynchronizer"
                                    )
                                }
                            }
                        }

                        val frame = frameLock.withLock {
                            val frame = if (videoQueue.isEmpty()) null else videoQueue.removeFirst()
                            // Taking a key frame removes its entry from gopQueue, keeping gopQueue
                            // in step with videoQueue.
                            if (frame?.keyFrame == true && gopQueue.isNotEmpty()) {
                                gopQueue.removeFirst()
                            }
                            frame
                        }
                        if (frame != null) {
                            val now = Clock.now()
                            // The first frame after a start or clearVideo sets the anchor to its
                            // now minus pts offset.
                            if (syncBaseTime == -1L) {
                                syncBaseTime = now - frame.pts
                            }
                            // Shows how much later than the best offset seen this frame is
                            // arriving, which tracks the growth in latency.
                            val relativeTime = (now - frame.pts) - syncBaseTime
                            // Sleeps by how much earlier this frame arrives than the previous one,
                            // between 0 and 100 ms. For example, offsets of 1000 then 960 give a
                            // sleep of 40 ms.
                            var sleepMs = min(100L, max(0, (lastVideoTime - (now - frame.pts))))
                            lastVideoTime = now - frame.pts

                            // Sleep is reduced as latency grows. A relativeTime of 475 gives
                            // (800-475)/650 = 0.5, so 40 ms becomes 20 ms. Above 800 there is no
                            // sleep, and at 150 or less the sleep stays as it is.
                            if (relativeTime > 800) { // (now - pts) - syncBaseTime > 800ms
                                sleepMs = 0
                            } else if (relativeTime > 150) { // (now - pts) - syncBaseTime > 150ms
                                sleepMs = (800 - relativeTime) * sleepMs / 650
                            }

                            // The anchor only ever moves down, to the smallest offset seen, so
                            // relativeTime is never negative.
                            syncBaseTime = min(syncBaseTime, (now - frame.pts))
                            if (sleepMs > 0L) {
                                if (mediaConfig?.h26xCodec?.isDebugEnabled() == true) {
                                    Logger.debug("${logTag} sleepMs:${sleepMs}")
                                }
                                delay(sleepMs)
                            }
                            CodecProfiler.logEvent(TraceStage.BEFORE_DECODE, frame.pts, sensorId)
                            videoDecoder?.decode(frame)
                        } else {
                            delay(5L)
                        }
                    }
                }

                // decode audio frame
                launch {
                    while (coroutineContext.isActive) {
                        val codecFrame = audioLock.withLock {
                            if (codecFrames.isEmpty()) null else codecFrames.removeFirst()
                        }
                        if (codecFrame != null) {
                            // AAC frames are sent to the codec one at a time; its decoded PCM
                            // comes back through onFrame(codec, frame).
                            audioCodec?.sendFrame(codecFrame)
                        } else {
                            delay(5L)
                        }
                    }
                }
            }.also { job ->
                job.invokeOnCompletion {
                    // Clears syncJob only if it still refers to this job, so a completion that
                    // arrives late cannot clear a newer job's reference.
                    if (syncJob === job) syncJob = null
                    dispatcher.close()
                }
            }
        }
    }

    override fun stop() {
        startLock.withLock {
            Logger.info("$logTag stop media synchronizer", tag = "AVSynchronizer")
            // Blocks the caller until all four loops have finished, so clearVideo and
            // releaseResources do not run while a loop still uses the queues, decoder or player.
            runBlocking { syncJob?.cancelAndJoin() }
            syncJob = null
            clearVideo()
            releaseResources()
        }
    }
}
