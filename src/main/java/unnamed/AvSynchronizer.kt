/*
 * Sorts incoming media frames into video and audio pipelines and keeps them aligned for playback.
 * Encoded video goes into a frame queue tagged with a generation number, and key-frame PTS values
 * are kept in a second queue; PCM goes into an audio queue, and AAC config frames create an audio
 * codec whose output comes back through onCodecOutput. Each pipeline has its own lock and its own
 * generation counter (videoClock, audioClock), and every flush advances the counter, so queued
 * frames and late codec callbacks from before the flush can be recognised as stale. In RelayV2Pts
 * mode each PTS is passed to SeekGate.evaluate, whose result decides whether to flush audio only,
 * restart the video decoder, or flush everything. start builds the decoder and launches the sync
 * job, stop cancels the job and tears down both pipelines, and reset runs stop then start.
 */
package unnamed

import android.media.AudioTrack
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Request and response events pass straight to the listener, and onPacket is routed into
 * onVideoFrameDecoded.
 */
class AvSynchronizer(
    val g: String,
    val w: Int,
    val x: VideoRenderer2,
    val y: VideoDecodeMode,
    val z: CallConfig?,
    e: PlayerListener?
) : EventListener, MediaSource2 {
    companion object {
        // Pulls processed PCM out of SoundTouch and queues it for playback.
        @JvmStatic
        fun drainSoundTouch(sync: AvSynchronizer) {
            val soundTouch = sync.soundTouch ?: return
            val pointer = soundTouch.pointer
            // Each call asks the native handle for another batch, and the loop ends when an empty
            // array comes back.
            var samples = SoundTouchHandle.jni.receiveSamples(pointer, 2000)
            while (samples.isNotEmpty()) {
                // A null audioPts starts the timeline at 0, and each batch advances it by its own
                // duration so consecutive batches are contiguous. For example, 8820 bytes at 44100
                // Hz in Legacy mode last 8820*1000/2/44100 = 100 ms, so the batches get PTS 0,
                // then 100, and so on.
                val pts = sync.audioPts ?: 0L
                sync.enqueueAudio(pts, samples)
                sync.audioPts = sync.audioDurationMs(samples) + pts
                samples = SoundTouchHandle.jni.receiveSamples(pointer, 2000)
            }
        }

        // Drops every buffered video frame before the latest key frame.
        @JvmStatic
        fun trimToLatestKeyFrame(sync: AvSynchronizer): Boolean {
            val gop = sync.keyFrameQueue
            val buffer = sync.videoQueue
            // Drains every entry so the list can be scanned, then re-adds only the entries being
            // kept; this method takes no lock itself.
            val frames = ArrayList<VideoFrameEntry>()
            while (!buffer.isEmpty()) {
                frames.add(buffer.items.removeFirst() as VideoFrameEntry)
            }
            // Index of the last key frame. For [K1, P, K2, P, P] it is 2, so the buffer becomes
            // [K2, P, P] and the key-frame queue becomes [K2.pts].
            val index = frames.indexOfLast { it.frame.isKeyFrame() }
            // With no key frame at all, every drained frame is dropped, the buffer stays empty and
            // false is returned.
            if (index < 0) {
                gop.clear()
                return false
            }
            gop.clear()
            // The kept slice begins at the last key frame, so the rebuilt key-frame queue holds
            // exactly one PTS.
            for (entry in frames.drop(index)) {
                buffer.add(entry)
                if (entry.frame.isKeyFrame()) {
                    gop.add(entry.frame.pts)
                }
            }
            return true
        }
    }
    /**
     * These three are assigned together under decoderLock; flushAll reuses lastFrameSource to
     * rebind the decoder after advancing the generation.
     */
    var videoDecoder    : VideoDecoder?        = null
    var decoderToken    : Any?                 = null
    var lastFrameSource : DecoderCallback?     = null
    // ── State ───────────────────────────────────────────────────────────────
    val listener      : PlayerListener? = e
    /**
     * Legacy by default; RelayV2Pts turns on SeekGate evaluation, channel-aware durations and the
     * audio start-time stamping.
     */
    var syncMode      : PtsMode         = PtsMode.Legacy
    val startTimeMs   : Long            = MgLib.now()
    /**
     * Holds the audio and video start PTS, the pending PTS values and the baseline that seekToPts
     * and enqueueFrame evaluate against.
     */
    val syncController: SeekGate        = SeekGate(SyncLambda(this, 0))

    /**
     * getTag casts the lazily computed value to String and uses it as the log prefix.
     */
    val nameLazy = LazyTag(SyncLambda(this, 1))
    /**
     * Serialises start and stop around syncJob.
     */
    val mediaLock = ReentrantLock()

    /**
     * Guards videoDecoder, the two video queues, videoFrameState and videoClock.
     */
    val decoderLock   = ReentrantLock()
    val videoQueue    = FrameQueue()
    val keyFrameQueue = FrameQueue()
    /**
     * Generation counter for video; queued entries and decoder callbacks carry the generation that
     * was current when they were created.
     */
    val videoClock    = ConfigImpl()
    val videoFrameState: DecoderCallback = DecoderCallback()
    var lastKeyFramePts: Long = -1L
    var audioBaseTime: Long = 0L
    /**
     * Set to true only when a decoder restart fails; flushes set it back to false.
     */
    var needKeyFrame: Boolean = false
    /**
     * Guards the audio codec, the three audio queues, audioPtsState, audioClock and the audio
     * timing fields.
     */
    val audioLock     = ReentrantLock()
    var audioCodec: AudioCodec? = null
    /**
     * Held around SeekGate evaluation; enqueueAudioFrame takes it before audioLock.
     */
    val seekLock      = ReentrantLock()

    /**
     * audioQueue holds PCM tagged with a generation, eventQueue holds config frames, and
     * renderQueue holds the AudioChunk entries ready for playback.
     */
    val audioQueue    = FrameQueue()
    val eventQueue      = FrameQueue()
    val renderQueue        = FrameQueue()
    var audioOutput: AudioOutput? = null
    var soundTouch   : SoundTouchHandle? = null
    /**
     * Running total of milliseconds in renderQueue; it is reset to 0 whenever renderQueue is
     * cleared.
     */
    var bufferedDuration: Long  = 0L
    val audioClock    = ConfigImpl()
    /**
     * The codec and generation that onCodecOutput must match before it accepts decoded PCM.
     */
    val audioPtsState    = MixedMediaAdapter()
    /**
     * -1 means the format is not known yet; the first PCM chunk sets both values, and
     * audioDurationMs divides by sampleRate, so it must only be called after that.
     */
    var sampleRate       = -1
    var channels         = -1
    var lastVideoPts: Long = -1L
    var initAudioOnStart: Boolean = true
    var resetPending: Boolean = false
    @JvmField var paused: Boolean = false
    /**
     * Next PTS given to PCM drained from SoundTouch; null restarts the count from 0.
     */
    var audioPts: Long? = null
    var audioSeekPending: Boolean = false
    var syncJob: Job? = null

    init {
        // Sets a global flag from the config, and to false when no config is given.
        ENABLED = z?.timelineEnabled ?: false
    }

    override fun onRequest(req: RequestEvent?) { listener?.onRequest(req) }
    override fun onResponse(res: ResponseEvent) { listener?.onResponse(res) }
    override fun onPacket(mediaId: Long, pts: Int, size: Int, isKeyFrame: Boolean, crop: CropRect?) =
        onVideoFrameDecoded(mediaId, pts, size, isKeyFrame, crop)

    fun getTag(): String = nameLazy.getValue() as String

    fun enqueueAudio(dtsUs: Long, pcmData: ByteArray) {
        audioLock.withLock {
            // While paused, incoming audio is discarded and any queued playback audio is dropped
            // as well.
            if (paused) {
                renderQueue.clear()
                bufferedDuration = 0
                return
            }
            val durationMs = audioDurationMs(pcmData)
            // Tagged with the current audio generation so a later flush can mark it as stale.
            renderQueue.add(AudioChunk(dtsUs, pcmData, durationMs, audioClock.generation))
            bufferedDuration += durationMs
            if (syncMode == PtsMode.RelayV2Pts) {
                // In RelayV2Pts mode the first non-empty chunk stamps audioStartTime from the
                // gate's clock; it stays set until flushAudio or release clears it.
                if (durationMs > 0 && syncController.audioStartTime == null) {
                    syncController.audioStartTime = syncController.clock.invoke() as Long?
                }
            }
        }
    }

    fun audioDurationMs(pcmData: ByteArray): Long {
        // In Legacy mode the channel count is not divided out. For example, 17640 bytes at 44100
        // Hz in stereo give 17640*1000/2/44100/2 = 100 ms in RelayV2Pts mode and 200 ms in Legacy
        // mode.
        val effectiveChannels = if (syncMode == PtsMode.RelayV2Pts) channels.coerceAtLeast(1) else 1
        return pcmData.size * 1000L / 2L / sampleRate / effectiveChannels
    }

    fun onVideoFrameDecoded(mediaId: Long, i2: Int, i3: Int, keyFrame: Boolean, crop: CropRect?) {
        logStage(FrameStage.AFTER_DECODE, mediaId, this.w)
        // The crop is converted to a RenderCrop, or passed as null; the other values reach the
        // renderer unchanged.
        x.onFrame(i2, i3, mediaId, keyFrame, crop?.let {
            RenderCrop(it.left, it.right, it.top, it.bottom)
        })
        // The gate's clock is invoked and its result is discarded.
        if (syncMode == PtsMode.RelayV2Pts) syncController.clock.invoke()
    }

    fun release() {
        val previousCodec = audioLock.withLock {
            // Advancing the generation makes onCodecOutput and enqueueAudioFrame reject output
            // that is still in flight from the codec being removed.
            audioClock.advance()
            val codec = audioCodec
            this.audioCodec = null
            audioPtsState.codec = null
            audioPtsState.generation = null
            eventQueue.clear()
            audioQueue.clear()
            renderQueue.clear()
            bufferedDuration = 0
            audioOutput?.flush()
            codec
        }

        // The AudioTrack is stopped and released under the output's own lock, and the output's
        // format and playback position are reset.
        val output = audioOutput
        if (output != null) {
            output.flush()
            LogHelper.info(LogHelper.VERBOSE_INSTANCE, "${(output.tag as LazyTag).getValue()} release", null, 6)
            synchronized(output.lock) {
                (output.track as AudioTrack?)?.stop()
                (output.track as AudioTrack?)?.release()
                output.track = null
                output.sampleRate = -1
                output.channels = -1
                val position = output.position as PlaybackPosition
                position.owner = null
                position.timeMs = 0L
            }
        }
        audioOutput = null
        // The codec engine is shut down outside audioLock, after the state has been detached.
        if (previousCodec != null) {
            (previousCodec.engine as MessagingEngine).shutdown()
        }

        // Frees the native SoundTouch instance; flushAudio only clears it.
        soundTouch?.let { SoundTouchHandle.jni.release(it.pointer) }
        soundTouch = null
        sampleRate = -1
        channels = -1
        lastVideoPts = -1L
        resetPending = false
        audioPts = null
        audioSeekPending = false
        // Unlike flushAudio(true), this also clears the gate's baseline.
        syncController.audioStartTime = null
        syncController.audioStartPts = null
        syncController.videoStartPts = null
        syncController.jumpCount = 0
        syncController.lastAudioPts = null
        syncController.lastVideoPts = null
        syncController.pendingAudioPts = null
        syncController.pendingVideoPts = null
        syncController.resyncing = false
        syncController.resyncPts = null
        syncController.baseline = null
    }

    fun releaseVideoDecoder(maintainSync: Boolean) {
        // Discard queued frames belonging to a closed/stale decoder generation.
        val oldDecoder = decoderLock.withLock {
            // Advancing the generation makes frames still queued, and callbacks from the old
            // decoder, count as stale.
            videoClock.advance()
            videoFrameState.token = null
            (videoFrameState.pending as LinkedHashMap<*, *>).clear()
            videoQueue.clear()
            keyFrameQueue.clear()
            val decoder = videoDecoder
            videoDecoder = null
            decoderToken = null
            lastFrameSource = null
            decoder
        }
        // The callback is detached before release, outside decoderLock, so the old decoder cannot
        // deliver frames during teardown.
        oldDecoder?.setCallback(null)
        oldDecoder?.release()
        lastKeyFramePts = -1L
        needKeyFrame = false
        // maintainSync is passed to the gate so it can keep its sync state across a decoder
        // restart.
        syncController.reset(maintainSync)
    }

    fun seekToPts(preDecKey: Long) = seekLock.withLock {
        // The true argument marks an audio PTS. Track flushes only audio and keeps the baseline,
        // while All also flushes video.
        when (syncController.evaluate(preDecKey, true)) {
            SeekResult.Track -> flushAudio(true)
            SeekResult.All -> flushAll()
            SeekResult.None -> {}
        }
    }

    override fun onCodecOutput(codec: AudioCodec?, initialAudio: AudioPacket?) {
        // Only PCM output is used; any other packet type is ignored.
        if (initialAudio !is PcmChunk) return
        val clock = audioLock.withLock {
            val generation = audioPtsState.generation as Long?
            if (generation != null && audioPtsState.codec as AudioCodec? === codec) generation else null
        }
        if (clock == null) return
        // The generation is passed on so enqueueAudioFrame can check it again after any seek.
        enqueueAudioFrame(initialAudio, clock)
    }

    fun initAudioCodec(yp: DecoderConfigFrame) {
        LogHelper.info(LogHelper.VERBOSE_INSTANCE, "${getTag()} init audio codec", "AVSynchronizer", 2)
        // Sample rate, channel config and profile all come from the first config entry; profile +
        // 1 is passed as the fifth format value.
        val inputSampleRate =
            SampleRateLookup.fromIndex(((yp.configs.first() as ConfigEntry).payload.value as AudioFormatConfigSource).sampleRateIndex).toSampleRate()
        val channelCount = ((yp.configs.first() as ConfigEntry).payload.value as AudioFormatConfigSource).channelConfig
        val channelCount2 = ((yp.configs.first() as ConfigEntry).payload.value as AudioFormatConfigSource).profile + 1
        val serviceId = Log2.join(w, g, "_")
        // All three decode modes take the same path.
        when (y) {
            VideoDecodeMode.Auto, VideoDecodeMode.Software, VideoDecodeMode.Hardware -> {
                // The codec and the PTS state are recorded together, under the caller's audioLock,
                // so the codec's first output already matches in onCodecOutput.
                audioCodec = AudioCodec(MessagingEngine(serviceId), this).also { codec ->
                    audioPtsState.codec = codec
                    audioPtsState.generation = audioClock.generation
                }
                audioCodec?.configure(
                    AudioFormatConfig(
                        AudioEncoding.AAC,
                        AudioEncoding.PCM_S16LE,
                        inputSampleRate,
                        channelCount,
                        channelCount2
                    )
                )
            }
        }
    }

    fun initAudioOutput() {
        LogHelper.info(LogHelper.VERBOSE_INSTANCE, "${getTag()} init audio player", "AVSynchronizer", 2)
        val serviceId = Log2.join(w, g, "_")
        val output = AudioOutput(serviceId)
        audioOutput = output
        // Uses the format recorded from the first PCM chunk.
        val sampleRate = sampleRate
        val channels = channels

        LogHelper.info(
            LogHelper.VERBOSE_INSTANCE,
            "${(output.tag as LazyTag).getValue()} initOutputSource: sampleRate=$sampleRate, channels=$channels",
            null,
            6
        )
        val track = AudioTrack(
            AudioDefaults.streamType, sampleRate,
            NodeTreeUtils.channelLayoutMask(channels),
            2,
            AudioTrack.getMinBufferSize(sampleRate, NodeTreeUtils.channelLayoutMask(channels), 2), 1
        )
        synchronized(output.lock) {
            // A second initialisation releases the newly built track and throws.
            if (output.track as AudioTrack? != null) {
                track.release()
                throw IllegalStateException("${(output.tag as LazyTag).getValue()} Multiple initializations are not allowed.")
            }
            output.sampleRate = sampleRate
            output.channels = channels
            val position = output.position as PlaybackPosition
            position.owner = null
            position.timeMs = 0L
            output.track = track
        }
        // SoundTouch is allocated after the track and set to the same channel count and sample
        // rate.
        soundTouch = SoundTouchHandle().also {
            it.pointer = SoundTouchHandle.jni.allocSoundtouch()
        }
        soundTouch?.let {
            SoundTouchHandle.jni.setChannels(it.pointer, this.channels)
            SoundTouchHandle.jni.setSampleRate(it.pointer, this.sampleRate)
            SoundTouchHandle.jni.setTempoChange(it.pointer, 100.0)
        }
    }

    fun enqueueFrame(tm1: MediaFrame) {
        val dtsUs = tm1.pts
        when (tm1) {
            is EncodedFrame -> {
                // The false argument marks a video PTS. Track restarts the decoder while keeping
                // sync, and All flushes both pipelines.
                if (syncMode == PtsMode.RelayV2Pts) {
                    seekLock.withLock {
                        when (syncController.evaluate(dtsUs, false)) {
                            SeekResult.Track -> restartVideoDecoder(true)
                            SeekResult.All -> flushAll()
                            SeekResult.None -> {}
                        }
                    }
                    // A key frame arriving while no decoder exists, for example after a failed
                    // restart, creates a new one.
                    if (tm1.isKeyFrame()) {
                        val needsInit = decoderLock.withLock { videoDecoder == null }
                        if (needsInit) restartVideoDecoder(false)
                    }
                }
                decoderLock.withLock {
                    val isKeyFrame = tm1.isKeyFrame()
                    val targetQ =  keyFrameQueue
                    val sinkQueue =  videoQueue
                    if (isKeyFrame) {
                        LogHelper.debug(
                            2,
                            "${getTag()} input key frame, buffQ.count:${sinkQueue.items.size}, gop.count:${targetQ.items.size}.",
                            "AVSynchronizer"
                        )
                        // The key-frame PTS is recorded before the frame itself is queued.
                        targetQ.add(dtsUs)
                    }
                    EmptyCoroutineScope.launch(timelineContext, block = TimelineMarkTask(this@AvSynchronizer.w, dtsUs, null, 5))
                    // Tagged with the current video generation so a later flush can mark it as
                    // stale.
                    sinkQueue.add(
                        VideoFrameEntry(
                            tm1,
                            videoClock.generation
                        )
                    )
                    if (z?.decoderOptions?.verboseLogging == true) LogHelper.info(
                        LogHelper.VERBOSE_INSTANCE,
                        "${getTag()} input frame, buffQ.count:${sinkQueue.items.size}, gop.count:${targetQ.items.size}.",
                        "AVSynchronizer",
                        2
                    )
                }

            }
            is PcmChunk -> enqueueAudioFrame(tm1, null)
            is RawAudio -> enqueueAudioFrame(RequestAuth.toPcm(tm1), null)
            is DecoderConfigFrame -> audioLock.withLock {
                // The first config frame creates the codec; every config frame is then queued with
                // the current audio generation.
                if (audioCodec == null) initAudioCodec(tm1)
                eventQueue.add(GenerationAudioFrame(tm1, audioClock.generation))
            }

            else -> LogHelper.verbose(2, "${getTag()} ${tm1.type} is unsupported.", "AVSynchronizer")
        }
    }

    /**
     * clock is non-null only for codec output. It is checked both before and after seekToPts
     * because a seek can flush audio and advance the generation. For example, output tagged 5
     * passes the first check, seekToPts returns Track, flushAudio moves the generation to 6, and
     * the second check drops the output.
     */
    fun enqueueAudioFrame(audioFrame: PcmChunk, clock: Long?) = seekLock.withLock {
        audioLock.withLock {
            if (clock != null && !audioClock.isCurrent(clock)) return@withLock
            // seekToPts takes seekLock again and may call flushAudio, which takes audioLock again;
            // both locks are reentrant.
            if (syncMode == PtsMode.RelayV2Pts) seekToPts(audioFrame.pts)
            if (clock != null && !audioClock.isCurrent(clock)) return@withLock
            // The format is taken from the first chunk only; later chunks do not change sampleRate
            // or channels.
            if (sampleRate <= 0) {
                sampleRate = audioFrame.sampleRate
                channels = audioFrame.channels
                if (initAudioOnStart) initAudioOutput()
            }
            audioQueue.add(GenerationAudioFrame(audioFrame, audioClock.generation))
        }
    }

    fun restartVideoDecoder(maintainSync: Boolean) {
        val oldDecoderExists = decoderLock.withLock { videoDecoder != null }
        val clock = videoClock

        // Without a decoder the queued frames and the sync state are reset before a new one is created.
        if (!oldDecoderExists) {
            decoderLock.withLock {
                clock.advance()
                videoFrameState.token = null
                (videoFrameState.pending as LinkedHashMap<*, *>).clear()
                videoQueue.clear()
                keyFrameQueue.clear()
                needKeyFrame = false
                syncController.reset(maintainSync)
            }
        } else {
            releaseVideoDecoder(maintainSync)
        }
        // The new callback carries the generation that was current after the reset.
        val generation = decoderLock.withLock { clock.generation }
        val callback = DecoderCallback(this, generation)
        val decoder = VideoDecoderFactory.create(
            y,
            x,
            callback,
            z?.decoderOptions,
            w
        )
        try {
            // The decoder is started outside decoderLock.
            decoder.start()
            val committed = decoderLock.withLock {
                // If a flush advanced the generation while the decoder was starting, the new
                // decoder is not installed and is released instead.
                if (!clock.isCurrent(generation)) return@withLock false
                videoDecoder = decoder
                decoderToken = callback.token
                lastFrameSource = callback
                videoFrameState.token = callback.token
                videoFrameState.generation = generation
                (videoFrameState.pending as LinkedHashMap<*, *>).clear()
                true
            }
            if (!committed) decoder.release()
        } catch (error: Throwable) {
            // On failure the callback is detached and the decoder released, so nothing from it
            // reaches the queues.
            decoder.setCallback(null)
            decoder.release()
            LogHelper.warn(
                "${getTag()} Video decoder reset failed; next video key frame will retry: ${error.message}",
                2,
                "AVSynchronizer",
                null
            )
            // The next key frame retries the replacement.
            needKeyFrame = true
        }
    }

    fun reset() {
        LogHelper.info(LogHelper.VERBOSE_INSTANCE, "${getTag()} reset", null, 6)
        // Because stop tears everything down first, start can build a fresh decoder and job.
        stop()
        start()
    }

    fun flushAll() {
        // Audio is always flushed first, with the baseline cleared.
        flushAudio(false)
        // In RelayV2Pts mode the video decoder is replaced outright.
        if (syncMode == PtsMode.RelayV2Pts) {
            restartVideoDecoder(false)
            return
        }

        decoderLock.withLock {
            // Outside RelayV2Pts mode the decoder is kept; it is rebound to lastFrameSource with
            // the new generation, and the queued frames are dropped.
            videoClock.advance()
            val generation = videoClock.generation
            lastFrameSource?.let { callback ->
                decoderToken = callback.token
                videoFrameState.token = callback.token
                videoFrameState.generation = generation
                (videoFrameState.pending as LinkedHashMap<*, *>).clear()
                videoDecoder?.setCallback(callback)
            }
            videoQueue.clear()
            keyFrameQueue.clear()
            needKeyFrame = false
            syncController.reset(false)
        }
    }

    fun flushAudio(maintainSync: Boolean) {
        val previousAudioCodec = audioLock.withLock {
            // Advancing the generation invalidates queued PCM and config frames and any codec
            // output in flight.
            audioClock.advance()
            val codec = audioCodec
            audioCodec = null
            audioPtsState.codec = null
            audioPtsState.generation = null
            eventQueue.clear()
            audioQueue.clear()
            // SoundTouch's buffered samples are cleared, but the native instance stays allocated.
            soundTouch?.let { SoundTouchHandle.jni.clear(it.pointer) }
            renderQueue.clear()
            bufferedDuration = 0L
            audioPts = null
            audioSeekPending = false
            lastVideoPts = -1L
            resetPending = false
            syncController.audioStartTime = null
            syncController.audioStartPts = null
            syncController.videoStartPts = null
            syncController.jumpCount = 0
            syncController.lastAudioPts = null
            syncController.lastVideoPts = null
            syncController.pendingAudioPts = null
            syncController.pendingVideoPts = null
            syncController.resyncing = false
            syncController.resyncPts = null
            // maintainSync keeps only the baseline; every other gate field is cleared.
            if (!maintainSync) syncController.baseline = null
            audioOutput?.flush()
            codec
        }
        if (previousAudioCodec != null) {
            (previousAudioCodec.engine as MessagingEngine).shutdown()
        }
    }

    suspend fun saveScreenshot(): String? {
        // Returns null when there is no decoder or the capture yields nothing.
        val screenshot = videoDecoder?.captureFrame() ?: return null

        val dir = Imaging.screenshotDir

        val raw = UUID.randomUUID()

        // The file name is a random UUID followed by the suffix for the captured image format,
        // placed in the screenshot directory.
        val imgSuffix = screenshot.format.getSuffix()
        val path = FileSystemUtils.joinPath(dir, "$raw.${imgSuffix}")
        val fileWriter = FileWriter(path, false)
        try {
            FileWriter.open(fileWriter)
            val data = screenshot.data
            fileWriter.write(data.size, data)
        } catch (e: Throwable) {
            // A failed write is logged, the writer is closed and null is returned; on success the
            // writer is closed and the path returned.
            try {
                LogHelper.error(2, null, "${getTag()} Failed to save screenshot. cause: ${e.message}", "AVSynchronizer")
            } finally {
                fileWriter.close()
            }
            return null
        }
        fileWriter.close()
        return path
    }

    fun setPaused(pause: Boolean) {
        paused = pause
        // In RelayV2Pts mode pausing also flushes audio and clears the baseline; unpausing only
        // clears the flag.
        if (pause && syncMode == PtsMode.RelayV2Pts) flushAudio(maintainSync = false)
    }

    fun start() {
        val clock = videoClock
        val videoLock = decoderLock
        val sensor = w
        val mode = y
        mediaLock.withLock {
            // A start while a job exists is logged and ignored.
            if (syncJob != null) {
                LogHelper.warn("${getTag()} Ignore starting media synchronizer!", 2, "AVSynchronizer", null)
                return
            }
            LogHelper.info(LogHelper.VERBOSE_INSTANCE, "${getTag()} Start media synchronizer", "AVSynchronizer", 2)
            LogHelper.info(
                LogHelper.VERBOSE_INSTANCE,
                "Select Video Mode: ${mode}, sensorId: ${sensor}",
                "AVSynchronizer",
                2
            )
            // Advancing the generation first makes the new callback's generation the only current
            // one.
            val generation = videoLock.withLock {
                clock.advance()
                clock.generation
            }
            val callback = DecoderCallback(this, generation)
            val hardwareDecoder = VideoDecoderFactory.create(
                mode,
                x,
                callback,
                z?.decoderOptions,
                sensor
            )
            // The decoder is installed before it is started, so its callbacks already match
            // videoFrameState.
            videoLock.withLock {
                videoDecoder = hardwareDecoder
                lastFrameSource = callback
                decoderToken = callback.token
                videoFrameState.token = callback.token
                videoFrameState.generation = generation
                (videoFrameState.pending as LinkedHashMap<*, *>).clear()
            }
            hardwareDecoder.start()
            val job = EmptyCoroutineScope.launch(
                CoroutineScopes.namedDispatcher(4, "netvue.player.decoder"),
                block = CoroutineTaskLambda(this, null, 2)
            )
            // The completion handler is attached before the job is stored in syncJob.
            job.invokeOnCompletion(DispatchFunction2(this, 22))
            syncJob = job
        }
    }

    fun stop() = mediaLock.withLock {
        LogHelper.debug(2, "${getTag()} stop media synchronizer", "AVSynchronizer")
        // The job is cancelled before the video and then the audio pipelines are released.
        syncJob?.cancel(null)
        releaseVideoDecoder(maintainSync = false)
        release()
    }
}
