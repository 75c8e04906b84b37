/*
 * Runs one WebRTC playback connection for a channel. connect2 fetches a ticket with retries,
 * builds an A4xWebClient and runs its connection step on the client's work context. changeState
 * records every state change under stateLock and notifies listeners asynchronously. While
 * Connected or Streaming, handleCommand turns player commands into client calls or data-channel
 * messages, and startRecord/stopRecord drive the native recorder; stopRecord then rewrites the
 * recorded file into length-prefixed frames with rebased video timestamps and repacketised audio.
 * release, onConnectFailed and the stop command tear down in the same order: disconnect the
 * client, destroy it, clear the reference, then release the video track.
 */
package unnamed

import java.io.File
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import org.webrtc.EglRenderer

/**
 * appId and token go to ticket fetching, both in fetchTicket and in ticketRequester. channelId and
 * connectionConfig are used only by the client built in connect2. sdkVersion decides whether
 * connect2 requests a legacy resolution at all.
 */
internal class A4xWebRtcMediaPlayerSource(
    private val appId: String,
    private val channelId: Int,
    renderer: VideoRenderer2,
    private val connectionConfig: TaggedHolder,
    private val sdkVersion: String?,
    private val token: String,
    settings: AppSettings,
    private val tracer: ConnectionTracer,
) : ConnectionOwner,
    NetworkCongestionListener,
    PlaybackTickListener {

    private val logTagLazy = lazy(LogTagInitializer(this, 1))
    val logTag: String
        get() = logTagLazy.value

    /**
     * changeState writes this under stateLock, and connect2 and handleCommand read it under the
     * same lock. setState assigns it directly, bypassing both the lock and listener notification.
     */
    private var state: ConnectionState6 = ConnectionState6.Idle
    override fun setState(value: ConnectionState6) {
        this.state = value
    }
    override fun getState(): ConnectionState6 = state

    override val maxRetryCount = 5

    override val sourceType: Int
        get() = 0

    /**
     * Wraps the renderer. It supplies the EglRenderer for screenshots, is the sink the video track
     * is removed from, and calls onTick because init registers this source as its listener.
     */
    private val videoHolder = TimestampedSink(renderer)

    private var delegate: PlayerListener2? = null

    private var webRtcClient: A4xWebClient? = null

    /**
     * Guards reads and writes of state so that a check and the following transition in changeState
     * happen together.
     */
    private val stateLock = ReentrantLock()

    /**
     * Both tracks are disposed and cleared on release; onConnectFailed and the stop command
     * release only the video track.
     */
    private var videoTrack: VideoTrackHandle? = null
    private var audioTrack: AudioTrackHandle? = null
    /**
     * Stopped only in release, so a failed connect or a stop command leaves it running.
     */
    private val connectionWatcher = SpeedCounter(this)
    /**
     * Its reported/started/stalled flags and timestamps are reset at the start of every connect2
     * and are fed by onTick.
     */
    private val statsCollector = StatsTracker(this)

    /**
     * The coroutine job that called connect2, kept so that release can cancel an attempt that is
     * still in progress.
     */
    private var sourceJob: Job? = null
    /**
     * Set on each connect2. The stop command uses it to decide whether to stop a replay first, and
     * fetchTicket includes it in its failure message.
     */
    private var callType: PlaybackAction? = null

    private val ticketRequester = TicketRequester(appId, token)

    // Up to three tasks at once on the shared IO threads, so no pool is left open after release.
    private val scope = Dispatchers.IO.limitedParallelism(3)
    /**
     * Replaced only through restartJob, which first cancels and waits for the previous job.
     */
    private var backgroundJob: Deferred<*>? = null

    init {
        // Registers this source for playback ticks, so onTick is driven by the video sink.
        videoHolder.listeners.add(this)
    }

    /**
     * Waits for the old job to finish before clearing it, so a restart never has two background
     * jobs running at once.
     */
    suspend fun cancelBackgroundJob() {
        backgroundJob?.cancelAndJoin()
        backgroundJob = null
    }

    /**
     * Captures the next rendered frame and writes it to the screenshot directory. Returns the file
     * path, or null when there is no EGL renderer, no snapshot arrives, or the write fails.
     */
    override suspend fun saveScreenshot(): String? {
        val renderer: EglRenderer? = videoHolder.eglRenderer
        val snapshot: FrameSnapshot? = if (renderer == null) {
            null
        } else {
            // Suspends until FrameCaptureListener resumes with a frame captured at scale 1.0,
            // which is full size. Cancelling the caller also cancels this wait.
            suspendCancellableCoroutine { continuation ->
                renderer.addFrameListener(FrameCaptureListener(continuation), 1.0f)
            }
        }
        return snapshot?.let { shot ->
            val dir = AppDirectories.instance.screenshotDir
            // A random UUID plus the snapshot format's suffix, so repeated screenshots never
            // overwrite each other.
            val name = "${UUID.randomUUID()}.${shot.format.getSuffix()}"
            val filePath = FileSystemUtils.join(dir, name)
            val fileWrite = BufferedFileWriter(filePath, false)
            try {
                BufferedFileWriter.open(fileWrite)
                fileWrite.write(shot.data.size, shot.data)
            } catch (e: Throwable) {
                Logger4.log(
                    2,
                    null,
                    "Failed to save screenshot. cause: ${e.message}",
                    A4xWebRtcMediaPlayerSource::class.simpleName
                )
                // Returns null from saveScreenshot as a whole; the finally block still closes the
                // writer first.
                return null
            } finally {
                fileWrite.close()
            }
            filePath
        }
    }

    /**
     * Does nothing if a connection is already in progress or established. Otherwise it fetches a
     * ticket, creates the client and suspends while the client connects. Any failure other than
     * cancellation ends in onConnectFailed and the Error state.
     */
    override suspend fun connect2(type: PlaybackAction, params: RequestParams) {
        val currentState = stateLock.withLock { state }
        if (currentState.isOneOf(
                ConnectionState6.Connecting,
                ConnectionState6.Connected
            )
        ) {
            Logger4.warn(
                "$logTag The status of the ${A4xWebRtcMediaPlayerSource::class.simpleName} is $currentState, and there is no need to call connect().",
            )
            return
        }

        // A resolution is requested up front only when the SDK version string matches exactly and
        // the params are the legacy type. In every other case playInfo stays null.
        val resolution = if (sdkVersion == "1.3.1" && params is RequestParamsLegacy) {
            params.resolution
        } else {
            null
        }

        // Keeps the caller's Job so that release can cancel this attempt, and attaches
        // JobCompletionHandler to its completion.
        sourceJob = coroutineContext[Job]
        coroutineContext[Job]?.invokeOnCompletion(JobCompletionHandler(this, 2))
        // Clears the statistics from any earlier session so that the first tick of this connection
        // starts a fresh measurement.
        statsCollector.reported = false
        statsCollector.started = false
        statsCollector.stalled = false
        statsCollector.startTime = 0L
        statsCollector.lastTime = 0L
        // Connecting is set before the ticket fetch, so a second connect2 during the fetch returns
        // early at the top.
        changeState(ConnectionState6.Connecting)
        this.callType = type
        // A failed fetch, including the FetchException thrown after the retries run out, moves the
        // source to Error with no client created.
        val ticket = try {
            fetchTicket()
        } catch (e: Throwable) {
            Logger4.log(
                2,
                null,
                "$logTag Failed get WebRtcPlayTicket. cause: ${ExceptionFormatter.format(e)}",
                A4xWebRtcMediaPlayerSource::class.simpleName
            )
            onConnectFailed()
            return
        }
        // The DispatchingFunction routes the client's connection events back to this source's
        // handleA4xWebRtcClientConnectionEvent.
        webRtcClient = A4xWebClient(
            ticket,
            appId,
            channelId,
            this,
            connectionConfig,
            DispatchingFunction(
                1,
                this,
                A4xWebRtcMediaPlayerSource::class.java,
                "handleA4xWebRtcClientConnectionEvent",
                "handleA4xWebRtcClientConnectionEvent(I)V",
                0,
                0,
            )
        )
        try {
            val playInfo = if (resolution == null) {
                null
            } else {
                ticketRequester.requestPlayInfo(resolution)
            }
            // If the client was cleared in the meantime, for example by release or a stop command,
            // the attempt ends here without a state change.
            val client = webRtcClient ?: return
            // Runs the block built from the client and playInfo on the client's own workContext,
            // and suspends connect2 until that block finishes.
            withContext(client.workContext, ReferenceSerializer(client, playInfo, null, 0))
        } catch (e: Throwable) {
            // Cancellation is rethrown so that a release-driven cancel does not go through
            // onConnectFailed and overwrite Disconnected with Error.
            if (e is CancellationException) throw e
            Logger4.log(
                2,
                null,
                "$logTag Failed to connect A4xWebRtcMediaPlayerSource. cause: ${ExceptionFormatter.format(e)}",
                A4xWebRtcMediaPlayerSource::class.simpleName
            )
            onConnectFailed()
        }
    }

    override fun setDelegate(delegate: PlayerListener2?) {
        this.delegate = delegate
    }

    /**
     * Logs the congestion and reports a LinkStatus with the tracer's current session id and the
     * congestion timestamp.
     */
    override suspend fun onNetworkCongested(
        timestamp: Long
    ) {
        CoroutineLauncher.info(
            A4xWebRtcMediaPlayerSource::class.java,
            Logger4.instance,
            "$logTag NetworkCongested: timestamp: $timestamp"
        )
        val sessionId = tracer.sessionId as String?
        tracer.report(
            LinkStatus(
                sessionId,
                timestamp
            )
        )
    }

    /**
     * Reports how long the congestion lasted, from its start time, together with the session id.
     */
    override suspend fun onNetworkRecovered(
        congestionStartAt: Long,
        congestionDuration: Long
    ) {
        CoroutineLauncher.info(
            A4xWebRtcMediaPlayerSource::class.java,
            Logger4.instance,
            "$logTag NetworkRecovered: congestionStartAt: $congestionStartAt, congestionDuration: $congestionDuration"
        )
        tracer.report(
            NetworkRecovered(
                congestionStartAt,
                congestionDuration,
                tracer.sessionId as String?
            )
        )
    }

    /**
     * Hands the start time and duration of a congestion that timed out to the tracer.
     */
    override suspend fun onNetworkTimeout(
        congestionStartAt: Long,
        congestionDuration: Long
    ) {
        CoroutineLauncher.info(
            A4xWebRtcMediaPlayerSource::class.java,
            Logger4.instance,
            "$logTag NetworkTimeout: congestionStartAt: $congestionStartAt, congestionDuration: $congestionDuration"
        )
        tracer.reportTimeout(
            congestionStartAt,
            congestionDuration
        )
    }

    /**
     * Tears down the client and the video track and ends in Error. Unlike release, it leaves the
     * audio track and the connection watcher alone and does not cancel sourceJob.
     */
    fun onConnectFailed() {
        Logger4.instance.debug("$logTag onConnectFailed")
        webRtcClient?.disconnect()
        webRtcClient?.let {
            A4xWebClient.destroy(
                it,
            )
        }
        webRtcClient = null
        releaseVideoTrack()
        changeState(ConnectionState6.Error)
    }

    /**
     * Cancels any connect2 still running, tears down the client, disposes both tracks, stops the
     * watcher and ends in Disconnected.
     */
    override suspend fun release() {
        // Cancelling first makes a suspended connect2 end with CancellationException, so it does
        // not report Error afterwards.
        sourceJob?.let {
            it.cancel(null)
        }
        webRtcClient?.disconnect()
        webRtcClient?.let {
            A4xWebClient.destroy(
                it,
            )
        }
        webRtcClient = null
        releaseVideoTrack()
        Logger4.instance.debug(
            "audioTrack--"
        )
        // The track is disposed through its MediaTrack base type and then cleared, so a second
        // release finds nothing to dispose.
        audioTrack?.let { track ->
            val source = track as MediaTrack<*>
            source.dispose()
        }
        audioTrack = null
        connectionWatcher.stop()
        changeState(ConnectionState6.Disconnected)
    }

    /**
     * Detaches the current video track from the sink and then disposes it.
     */
    fun releaseVideoTrack() {
        Logger4.instance.debug(
            "videoTrack--"
        )
        val track = videoTrack
        val sink = videoHolder
        // Blocks the calling thread until the removal has run on the main dispatcher, so dispose
        // below never runs while the sink still holds the track.
        runBlocking(Dispatchers.Main.immediate, RemoveTrackBlock(sink, track, null, 4))
        videoTrack?.dispose()
        videoTrack = null
    }

    /**
     * Applies a state transition under stateLock and schedules listener notification with the old
     * and new states.
     */
    fun changeState(newState: ConnectionState6) {
        Logger4.instance.debug("$logTag State change: ${state.name} => ${newState.name}, delegate$delegate")
        stateLock.withLock {
            val current = state
            // Streaming is never downgraded to Connected. The seek and replay commands call
            // changeState(Connected), so while Streaming they leave the state unchanged.
            if (current == ConnectionState6.Streaming && newState == ConnectionState6.Connected) {
                Logger4.warn("$logTag Ignore state ${newState.name}, current state:${state.name} delegate$delegate")
                // Returns from changeState itself; withLock still releases the lock.
                return
            }
            state = newState
            // Listeners are notified asynchronously on the source's dispatcher. This happens on
            // every real change and on every Streaming, even when the state was already Streaming.
            if (newState == ConnectionState6.Streaming || current != newState) {
                // The notification is launched on appScope, limited to this source's dispatcher,
                // so changeState returns without waiting for listeners.
                Dispatchers2.appScope.async(
                    scope,
                    block = LambdaBase(
                        this,
                        this,
                        current,
                        newState,
                        null,
                        0,
                    )
                )
            }
        }
    }

    /**
     * Called from the video sink with the current played time, which is forwarded to the delegate.
     */
    override fun onTick(
        playedTime: Long
    ) {
        delegate?.onPlayedTime(
            this,
            playedTime
        )
        // Each tick also feeds the statistics tracker, which runs on this source's dispatcher.
        StatsTracker.update(
            statsCollector,
            playedTime,
            scope
        )
    }

    /**
     * Stops the native recorder and rebuilds the recorded file in place. The file is renamed to a
     * temporary name, read sample by sample, and written back to the original path as frames of a
     * 4-byte length, a header and a payload. The result code goes through finishStop, or an error
     * result is returned when there is no client or the state is wrong.
     */
    override suspend fun stopRecord(): RecordResult {
        val client = webRtcClient
        // Recording can be stopped only when a client exists and the state is Connected or
        // Streaming; otherwise the final error result is returned.
        if (client != null && !state.isNoneOf(
                ConnectionState6.Connected,
                ConnectionState6.Streaming
            )
        ) {
            // Captured before the rewrite, so every result carries the path that was recorded to.
            val filePath = client.recordFilePath
            Logger4.instance.debug("A4xWebRtcRecord - peerConnection: ${client.peerConnection}")
            Logger4.instance.debug("A4xWebRtcRecord - recordFileUrl: ${client.recordFilePath}")
            // Stops the receive-only recorder; if there is no peer connection yet, this step is
            // skipped.
            client.peerConnection?.let {
                it.nativePeer.stopRecorder(RtpDirections.toNative(RtpDirection.RecvOnly).ordinal)
            }
            client.recordFilePath?.let { f ->
                Logger4.instance.debug("A4xWebRtcRecord - [origin] recordFileUrl.exists: ${FileChecks.exists(f)}")

                Logger4.instance.debug("A4xWebRtcRecord - [origin] recordFileUrl.fileLength: ${File(f).length()}")
                // Only the first literal extension pattern changes, for example "clip.nvt3"
                // becomes "clip_webrtc.nvt3". The original path is then free for the rebuilt
                // output.
                val tmpRecordFileUrl = f.replace(
                    ".nvt3",
                    "_webrtc.nvt3",
                    false
                )
                val renameResult = File(
                    f
                ).renameTo(File(tmpRecordFileUrl))
                Logger4.instance.debug("A4xWebRtcRecord - rename to tmpRecordFileUrl(result: $renameResult): $tmpRecordFileUrl")

                Logger4.instance.debug("A4xWebRtcRecord - [in] tmpRecordFileUrl.exists: ${FileChecks.exists(tmpRecordFileUrl)}")

                Logger4.instance.debug("A4xWebRtcRecord - [in] tmpRecordFileUrl.fileLength: ${File(tmpRecordFileUrl).length()}")

                // Reads samples from the renamed temporary file. If it cannot be opened, the
                // result is -2 and the temporary file is left in place.
                val tl = AudioSilencePadder(tmpRecordFileUrl)
                val tlSource = tl.source as SpeedCounter
                if (tl.open()) {
                    val fileWriter = BufferedFileWriter(f, false)
                    try {
                        BufferedFileWriter.open(fileWriter)
                    } catch (e: Throwable) {
                        Logger4.log(
                            2,
                            null,
                            "Failed to open file: $f, ${ExceptionFormatter.format(e)}",
                            TrackBase::class.simpleName
                        )
                        // The reader is closed before returning -2, so a failed output open does
                        // not leave the input open.
                        tlSource.close()
                        return finishStop(-2, filePath)
                    }

                    // Audio data is collected in a buffer and written out in packets of 2048 bytes.
                    var sample: SampleBuffer?
                    val audioDogBuf = 6 * 1024
                    // Holds up to 6144 bytes of pending audio for codecs 1 and 2. A sample that
                    // would bring the fill to 6144 or more is dropped.
                    val adtsCache = ByteArray(audioDogBuf)
                    var realAudioDogBufOffset = 0
                    val adtsFrameSize = 1024
                    var realNetAudioFrameCount = 0
                    // The timestamp of the first video key frame, or -1 until one is seen. Video
                    // timestamps are rebased to it, and earlier audio is discarded.
                    var synchAudioTs = -1
                    // Detected once from the first parsed ADTS header of a codec 0 sample and then
                    // reused. It falls back to 8000 when parsing yields nothing.
                    var cachedSampleRate: Int? = null
                    try {
                    // Continues until readSample returns null; sample types other than VIDEO and
                    // AUDIO are skipped.
                    while (tl.readSample()
                            .also { sample = it } != null) {
                        val sampleData = sample!!.data
                        val info = sample!!.info
                        val ts = info.timestamp

                        when (info.type) {
                            StreamQuality.VIDEO -> {
                                // Video before the first key frame is dropped, so the output
                                // always starts on a key frame at time 0.
                                if (synchAudioTs == -1 && info.keyFrame) {
                                    synchAudioTs = ts
                                }

                                // Example: with a sync timestamp of 1000, a frame at 1040 is
                                // written with time 40. Each frame is a 4-byte length, then the
                                // header, then the data.
                                if (synchAudioTs != -1) {
                                    val header = FrameStreamFormatter(
                                        info.type,
                                        ts - synchAudioTs,
                                        info.idr,
                                        info.keyFrame,
                                        info.pCodec,
                                        info.codec
                                    ).toBytes()
                                    val frameLength = header.size + sampleData.size
                                    // The length counts the header plus the payload but not these
                                    // 4 bytes; copyOf fixes the field at exactly 4 bytes.
                                    val b: ByteArray = Arrays.copyOf(SymbolEncoder.intToBytes(frameLength), 4)
                                    fileWriter.write(b.size, b)
                                    fileWriter.write(header.size, header)
                                    fileWriter.write(sampleData.size, sampleData)
                                }
                            }

                            StreamQuality.AUDIO -> {
                                // Audio before the first key frame, or stamped earlier than it, is
                                // skipped, so the audio and video timelines both start at the sync
                                // point.
                                if (synchAudioTs == -1 || ts < synchAudioTs) {
                                    continue
                                }
                                when (info.codec) {
                                    0 -> {
                                        // The sampling index from the first frame's fixed header
                                        // is mapped to a rate. For example, a rate of 16000 gives
                                        // a frame duration of 64 ms below.
                                        val sampleRate = cachedSampleRate ?: (Diagnostics2.parseAdtsFrames(
                                            sampleData
                                        )?.let { frames ->
                                            ListUtils.firstOrNull(
                                                frames
                                            )
                                        }?.let { adtsFrame ->
                                            (adtsFrame.header.fixedHeader as AdtsFixedHeader).samplingIndex
                                        }?.let { sri ->
                                            SampleRateLookup.fromIndex(sri).toSampleRate()
                                        } ?: 8000)
                                        cachedSampleRate = sampleRate

                                        // Codec 0 frames are timed by count, not by their own
                                        // timestamps: duration = (1000.0 / rate * 1024).toInt().
                                        // At 8000 that is 128 ms, so the third frame, with count
                                        // 2, is stamped 256.
                                        val ts2 = realNetAudioFrameCount * (1000.0 / sampleRate * adtsFrameSize).toInt()

                                        val header = FrameStreamFormatter(
                                            info.type,
                                            ts2,
                                            info.idr,
                                            info.keyFrame,
                                            info.pCodec,
                                            info.codec
                                        ).toBytes()
                                        val frameLength = header.size + sampleData.size
                                        val b: ByteArray = Arrays.copyOf(SymbolEncoder.intToBytes(frameLength), 4)
                                        fileWriter.write(b.size, b)
                                        fileWriter.write(header.size, header)
                                        fileWriter.write(sampleData.size, sampleData)
                                        realNetAudioFrameCount++
                                    }

                                    2 -> {
                                        // Codec 2 payloads are appended raw to the buffer and are
                                        // written only in 2048-byte packets by the loop below.
                                        if (realAudioDogBufOffset + sampleData.size >= audioDogBuf) {
                                            CoroutineLauncher.verbose(TrackBase::class.java, "buf is full.")
                                            continue
                                        }
                                        sampleData.copyInto(adtsCache, realAudioDogBufOffset)
                                        realAudioDogBufOffset += sampleData.size
                                    }

                                    1 -> {
                                        // Codec 1 payloads are passed through AdtsUtils.fixAdts
                                        // before they are buffered. The space check uses the
                                        // unfixed size.
                                        val fixedAdtsData = AdtsUtils.fixAdts(sampleData)

                                        if (realAudioDogBufOffset + sampleData.size >= audioDogBuf) {
                                            CoroutineLauncher.verbose(TrackBase::class.java, "buf is full.")
                                            continue
                                        }
                                        fixedAdtsData.copyInto(adtsCache, realAudioDogBufOffset)
                                        realAudioDogBufOffset += fixedAdtsData.size
                                    }
                                }
                                // Writes as many full 2048-byte packets as the buffer holds. For
                                // example, 5000 buffered bytes yield two packets and leave 904
                                // bytes. Each packet is stamped with the running frame count times
                                // one frame duration, and is marked as codec 2 whatever the input
                                // codec was.
                                do {
                                    val sampleRate = cachedSampleRate ?: 8000
                                    val d = if (realAudioDogBufOffset > 0) {
                                        realAudioDogBufOffset
                                    } else {
                                        0
                                    }
                                    val oneFrameTimeConstant = (1000.0 / sampleRate * adtsFrameSize).toInt()
                                    // d is read before this pass drains, so the loop always makes
                                    // one more check after the last packet and stops once fewer
                                    // than 2048 bytes remain.
                                    if (d >= adtsFrameSize * 2) {
                                        val fullData = adtsCache.copyOfRange(0, adtsFrameSize * 2)
                                        // Shifts the remaining bytes to the front of the buffer.
                                        // The tail of the buffer then holds stale bytes beyond the
                                        // new offset, which are never read.
                                        adtsCache.copyOfRange(adtsFrameSize * 2, audioDogBuf).copyInto(adtsCache, 0)
                                        realAudioDogBufOffset -= adtsFrameSize * 2
                                        val header = FrameStreamFormatter(
                                            StreamQuality.AUDIO,
                                            realNetAudioFrameCount * oneFrameTimeConstant,
                                            true,
                                            info.keyFrame,
                                            info.pCodec,
                                            2
                                        ).toBytes()
                                        val frameLength = header.size + fullData.size
                                        val b: ByteArray = Arrays.copyOf(SymbolEncoder.intToBytes(frameLength), 4)
                                        fileWriter.write(b.size, b)
                                        fileWriter.write(header.size, header)
                                        fileWriter.write(fullData.size, fullData)
                                        realNetAudioFrameCount++
                                    }
                                } while (d >= adtsFrameSize * 2)
                            }

                            else -> {
                            }
                        }
                    }
                    // Write out the audio still buffered, padded to a full packet.
                    if (realAudioDogBufOffset < 0) {
                        realAudioDogBufOffset = 0
                    }
                    // Leftover audio is written as one last packet whose time continues the frame
                    // count.
                    if (realAudioDogBufOffset > 0) {
                        val oneFrameTimeConstant = (1000.0 / (cachedSampleRate ?: 8000) * adtsFrameSize).toInt()
                        val restData = adtsCache.copyOfRange(0, realAudioDogBufOffset)
                        val header = FrameStreamFormatter(
                            StreamQuality.AUDIO,
                            realNetAudioFrameCount * oneFrameTimeConstant,
                            true,
                            false,
                            false,
                            2
                        ).toBytes()
                        // The length field declares a full 2048-byte payload even when less data
                        // is left, and the zero padding below makes up the difference.
                        val b: ByteArray = Arrays.copyOf(SymbolEncoder.intToBytes(header.size + adtsFrameSize * 2), 4)
                        fileWriter.write(b.size, b)
                        fileWriter.write(header.size, header)
                        fileWriter.write(restData.size, restData)
                        // Example: with 500 bytes left, 1548 zero bytes follow, so the payload
                        // matches the declared length.
                        val padding = adtsFrameSize * 2 - realAudioDogBufOffset
                        if (padding > 0) {
                            fileWriter.write(padding, ByteArray(padding))
                        }
                    }
                    } finally {
                        // Closes both files even if reading or writing throws. The exception still
                        // leaves stopRecord, and the temporary file stays in place.
                        tlSource.close()
                        fileWriter.close()
                    }
                    // The temporary copy is removed only after a complete rewrite, so a failure
                    // mid-way keeps the recorded data.
                    val tmpFile = File(tmpRecordFileUrl)
                    if (tmpFile.exists()) {
                        tmpFile.delete()
                    }
                    return finishStop(0, filePath)
                }
                // The temporary file could not be opened for reading.
                return finishStop(-2, filePath)
            }
            // The client had no record file path, so there was nothing to rebuild.
            return finishStop(-1, filePath)
        }
        // Unlike finishStop, this result carries no file path.
        return RecordResult(0, RecordError(-13000, "A4xWebRtc client:${client != null}, state:${state.name}"))
    }

    /**
     * Maps the internal code to an error: 0 means success, -1 means an invalid file, -2 means
     * reassembly failed, and any other value gives an unknown-result message. The path is attached
     * in every case.
     */
    private fun finishStop(result: Int, recordFileUrl: String?): RecordResult {

        val error = when (result) {
            0 -> null
            -1 -> RecordError(-13000, "A4xWebRtc recording file is invalid")
            -2 -> RecordError(-13000, "A4xWebRtc reassembly failed")
            else -> RecordError(-13000, "A4xWebRtc unknown start recording result:$result")
        }

        val recordResult = RecordResult(0, error, recordFileUrl)
        Logger4.instance.debug("$logTag stopRecord, result:$recordResult")
        return recordResult
    }

    /**
     * Starts the receive-only native recorder writing to recordFileUrl. It returns an error when
     * there is no client, the state is not Connected or Streaming, or no peer connection exists
     * yet.
     */
    override suspend fun startRecord(recordFileUrl: String): RecordResult {
        val client = webRtcClient
        if (client == null || state.isNoneOf(
                ConnectionState6.Connected,
                ConnectionState6.Streaming
            )
        ) {
            return RecordResult(0, RecordError(-11000, StringBuilder().apply {
                append("A4xWebRtc client:")
                append(client != null)
                append(", state:")
                append(state.name)
            }.toString()), recordFileUrl)
        }

        // Stored on the client before recording starts, so stopRecord can find the file later even
        // if startRecorder was never reached.
        client.recordFilePath = recordFileUrl

        Logger4.instance.debug("A4xWebRtcRecord - peerConnection: ${client.peerConnection}")
        Logger4.instance.debug("A4xWebRtcRecord - saveFilePath: $recordFileUrl")
        // result is non-null only when a peer connection existed and startRecorder was called.
        val result = client.peerConnection?.let {
            it.nativePeer.startRecorder(
                RtpDirections.toNative(RtpDirection.RecvOnly).ordinal,
                recordFileUrl
            )
            Unit
        }
        val error = if (result == null) {
            RecordError(-11000, "A4xWebRtc peer connection is not ready.")
        } else {
            null
        }

        return RecordResult(0, error, recordFileUrl)
    }

    /**
     * Dispatches a player command by its name. Every command except unsupported names first
     * requires Connected or Streaming, and most branches also check the concrete command type.
     * Commands that need the data channel log an error and put the client in Error when it has no
     * connection id.
     */
    override suspend fun handleCommand(
        command: PlayerCommand
    ) {
        val tag = logTag
        val name = command.name
        Logger4.instance.debug(
            "$tag Received a media source command. cmd:$name, state:${state.name}",
            A4xWebRtcMediaPlayerSource::class.simpleName
        )

        // The state is read under the lock, but later branches read it again without the lock, so
        // it may change between the two reads.
        if (stateLock.withLock { state }.isNoneOf(
                ConnectionState6.Connected,
                ConnectionState6.Streaming
            )
        ) {
            val message = StringBuilder().apply {
                append(logTag)
                append(" Cannot handle command, cause the state is ")
                append(
                    stateLock.withLock {
                        state
                    }.toString()
                )
            }
            CoroutineLauncher.warn(
                A4xWebRtcMediaPlayerSource::class.java,
                message.toString()
            )
            return
        }

        when (name) {
            "changePermissions", "enable_audio_output" -> {
            }

            "getPlaybackList" -> {
                Logger4.instance.debug("$logTag command:${command::class.simpleName}, state:${state.name}")
                // The playlist request is launched on the source's dispatcher and is not awaited
                // by handleCommand.
                if (command is PlaybackListCommand && state.isOneOf(
                        ConnectionState6.Connected,
                        ConnectionState6.Streaming,
                        ConnectionState6.Buffering
                    )
                ) {
                    Dispatchers2.appScope.async(
                        scope,
                        block = PlaybackListRequest(this, command, null, 0)
                    )
                }
            }

            "changeResolution" -> {
                // The new ticket is requested before the data channel is checked, so it is fetched
                // even if the send cannot happen.
                if (command is ResolutionCommand && state.isOneOf(
                        ConnectionState6.Streaming,
                        ConnectionState6.Buffering
                    )
                ) {
                    val playInfo = ticketRequester.requestPlayInfo(command.resolution)
                    val client = webRtcClient
                    if (client != null) {
                        val channelId = client.connectionId
                        if (channelId == null) {
                            Logger4.log(6, null, "DataChannel not established when setLiveResolution.", null)
                            client.updateState(ClientState.Error)
                        } else {
                            // Emits event 1207 on the client, then sends the new ticket over the
                            // data channel.
                            client.onEvent.invoke(1207)
                            client.send(ResolutionRequest(channelId, ResolutionValue(playInfo.ticket)), null)
                        }
                    }
                }
            }

            "replay" -> {
                // Applies the speaker setting, always mutes the microphone, and seeks to the
                // requested position in whole seconds.
                if (command is ReplayCommand) {
                    CoroutineLauncher.info(
                        A4xWebRtcMediaPlayerSource::class.java,
                        Logger4.instance,
                        "$logTag Received replay command."
                    )
                    webRtcClient?.setSpeakerMuted(
                        !command.speakerEnabled
                    )
                    webRtcClient?.setMicMuted(
                        true
                    )
                    changeState(ConnectionState6.Connected)
                    webRtcClient?.seek(
                        command.positionMs / 1000L,
                        SeekCompletion(this, 0)
                    )
                }
            }

            "white_light" -> {
                if (command is LightCommand && state == ConnectionState6.Streaming) {
                    webRtcClient?.let {
                        // An enabled light is sent as value 2 and a disabled one as value 1.
                        val on = command.enabled
                        val channelId = it.connectionId
                        if (channelId == null) {
                            Logger4.log(6, null, "DataChannel not established when toggleWhiteLight.", null)
                            it.updateState(ClientState.Error)
                        } else {
                            it.send(
                                WhiteLightRequest(
                                    channelId,
                                    WhiteLightValue(if (!on) 1 else 2)
                                ),
                                null
                            )
                        }
                    }
                }
            }

            "ptz" -> {
                if (command is PtzMove && state == ConnectionState6.Streaming) {
                    // Integer division truncates toward zero, for example 45 gives 2 and -45 gives
                    // -2. The value is sent with y first and x second.
                    val ptz_x = command.x / 20
                    val ptz_y = command.y / 20
                    webRtcClient?.let {
                        val channelId = it.connectionId
                        if (channelId == null) {
                            Logger4.log(6, null, "DataChannel not established when ptzControl.", null)
                            it.updateState(ClientState.Error)
                        } else {
                            it.send(
                                PtzCommand(
                                    channelId,
                                    PtzValue(
                                        ptz_y,
                                        ptz_x
                                    )
                                ),
                                null
                            )
                        }
                    }
                }
            }

            "seek" -> {
                if (command is SeekCommand) {
                    // Seeks in whole seconds, for example 2500 ms gives 2. If the state is
                    // Streaming, changeState keeps it as Streaming.
                    changeState(ConnectionState6.Connected)
                    webRtcClient?.seek(
                        command.positionMs / 1000L,
                        SeekCompletion(this, 1)
                    )
                }
            }

            "stop" -> {
                if (command is StopCommand) {
                    // A replay session is stopped on the client before the same teardown as
                    // onConnectFailed, which ends in Disconnected instead of Error.
                    if (callType == PlaybackAction.Replay) {
                        webRtcClient?.let {
                            A4xWebClient.stopPlayback(
                                it
                            )
                        }
                    }
                    webRtcClient?.disconnect()
                    webRtcClient?.let {
                        A4xWebClient.destroy(
                            it
                        )
                    }
                    webRtcClient = null
                    releaseVideoTrack()
                    changeState(ConnectionState6.Disconnected)
                }
            }

            "enable_speaker" -> {
                if (command is SpeakerStateCommand) {
                    webRtcClient?.setSpeakerMuted(
                        !command.enabled
                    )
                }
            }

            "playLive" -> {
                // Applies the mute settings, requests a play ticket for the chosen resolution and
                // sends it as a live command. The client is marked live and not replay only when
                // the send goes out.
                if (command is StreamQualityCommandLive) {
                    webRtcClient?.setSpeakerMuted(
                        !command.speakerEnabled
                    )
                    webRtcClient?.setMicMuted(
                        !command.micEnabled
                    )
                    webRtcClient?.let { client ->
                        val playInfo = ticketRequester.requestPlayInfo(
                            command.resolution
                        )
                        client.setMicMuted(!command.micEnabled)
                        client.setSpeakerMuted(!command.speakerEnabled)
                        val channelId = client.connectionId
                        if (channelId == null) {
                            Logger4.log(6, null, "DataChannel not established when startLive.", null)
                            client.updateState(ClientState.Error)
                        } else {
                            client.send(
                                LiveCommand(
                                    channelId,
                                    playInfo.ticket
                                ),
                                null
                            )
                            client.isLive = true

                            client.isReplay = false
                        }
                    }
                }
            }

            "enable_mic" -> {
                if (command is MicStateCommand) {
                    webRtcClient?.setMicMuted(
                        !command.enabled
                    )
                }
            }

            else -> {
                CoroutineLauncher.warn(
                    A4xWebRtcMediaPlayerSource::class.java,
                    "$logTag An unsupported command was received. Command: $name"
                )
            }
        }
    }

    /**
     * Tries the ticket API up to four times in a row, with no delay; any exception counts as no
     * ticket. The trace is finished only on success, and after the fourth failure a FetchException
     * is thrown.
     */
    suspend fun fetchTicket(): A4xTicket {
        val appId = this.appId
        val errorReporter = this.tracer

        errorReporter.startTrace("A4x.WebRtc")

        var attempt = 0
        while (true) {
            val ticket: A4xTicket? = try {
                MediaSourceApi.instance.fetchWebRtcTicket(appId, token)
            } catch (e: Throwable) {
                null
            }
            if (ticket != null) {
                errorReporter.finishTrace()
                return ticket
            }
            // attempt is compared before it is incremented: failures at 0, 1 and 2 retry, and the
            // failure with attempt at 3 throws.
            if (attempt++ >= 3) {
                throw FetchException(-2005, "No A4xWebRtcTicket response for $appId, callType:$callType!", null)
            }
        }
    }

    companion object {
        /**
         * Cancels and waits for the source's current background job, then starts RestartBlock on
         * appScope as the new one, so two restarts never overlap.
         */
        suspend fun restartJob(
            source: A4xWebRtcMediaPlayerSource
        ) {
            source.cancelBackgroundJob()
            source.backgroundJob = Dispatchers2.appScope.async(block = RestartBlock(source, null, 3))
        }
    }
}
