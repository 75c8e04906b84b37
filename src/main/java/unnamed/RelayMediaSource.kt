/*
 * Streams one device's media through a relay server and feeds the decoded frames into an
 * AvSynchronizer. connect() fetches a relay ticket within a timeout, creates the relay connection,
 * and registers this object as its data and state listener. It then authenticates and stores the
 * connection in `channel`, and starts the report and keep-alive loops. Player commands arrive
 * through onMediaSourceCommand, and most are run on a single-parallelism dispatcher, so play,
 * replay and seek select channels one at a time on the stored connection. Frames arrive through
 * onAvFrame or syncAv and go to sendAvFrame. connect, updateLastFrame, releaseAudio,
 * applyAudioConfig and resetSync change reportJob, connectionJob, lastFrame or syncState only
 * while holding stateMutex. disconnect() tears everything down through closeAll.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class RelayMediaSource(
    private val device: DeviceInfo,
    androidContext: AndroidContext,
    private val sourceId: Int,
    private val appSettings: AppSettings?,
    playerEventListener: PlayerEventListener,
    private val eventReporter: EventReporter
) : MediaSource, StateListener, DataListener, ErrorCodeListener, SourceInfoProvider, ProgressListener {
    /**
     * Derived from the instance hash code and put in front of every log message, so lines from
     * several sources running at once can be told apart.
     */
    private val logTag by lazy { "${hashCode()}" }
    /**
     * Returned unchanged by getTimeoutSeconds; the ticket fetch in connect uses its own
     * millisecond timeout instead.
     */
    private val timeoutSeconds = 90
    /**
     * Assigned only after authentication succeeds in connect and cleared by closeAll; while it is
     * null, playLive, replay and seek return without sending anything.
     */
    private var channel: MediaConnection? = null
    /**
     * Records every incoming frame in sendAvFrame; getSourceInfoFor starts it for a path, while
     * getSourceInfo and closeAll stop it.
     */
    private val ticketStore = CommandQueue()
    private val avPlayer = AvSynchronizer(
        cameraNo = device.deviceId,
        sourceId = sourceId,
        androidContext = androidContext,
        decoderConfig = DecoderConfig.of(device, sourceId),
        appSettings = appSettings,
        playerEventListener = playerEventListener
    )
    private var listener: PlayerCallback? = null
    /**
     * Updated with the frame's channel number for each frame and with 0 every 100 ms by
     * reportLoop; reset when the report job is released or everything is closed.
     */
    private val clock = SpeedCounter(this)
    private val statsCollector = StatsTracker(
        statManager = this,
    )
    /**
     * Guards lastFrame, reportJob, connectionJob and syncState in the suspending methods below;
     * because it is a coroutine Mutex and not reentrant, code inside withLock must not call
     * another method that locks it.
     */
    private val stateMutex = Mutex()
    private var reportJob: Job? = null
    /**
     * Changed through updateState on the main thread, or directly through setState, but also read
     * without switching threads by the guards in several methods.
     */
    private var state = PlayerState.Idle
    private var started = false
    /**
     * Compared by identity, so passing the same object again to updateLastFrame is a no-op, and
     * releaseAudio only acts for the exact object that was stored.
     */
    private var lastFrame: Any? = null
    /**
     * Child of the caller's job in connect; closeAll cancels and joins it.
     */
    private var connectionJob: CompletableJob? = null

    /**
     * One task at a time on the shared threads, so no thread is left per source: command bodies
     * never run in parallel, though they can interleave at suspension points.
     */
    private val scope = Dispatchers.Default.limitedParallelism(1)
    /**
     * Its onEncoded callback is wired in connect so encoded talk audio is sent through
     * sendTalkData.
     */
    private val networkMonitor = AudioEncoder(
        tag = buildSourceName(sourceId, device.deviceId, "_")
    )
    /**
     * Identity token that connect passes to applyAudioConfig and closeAll passes to resetSync, so
     * the teardown releases the synchronizer that connect claimed.
     */
    private val syncLock = Any()
    /**
     * Holds the current value/owner pair for the synchronizer; syncAv only forwards frames from
     * the owner recorded here.
     */
    private val syncState = SyncState(avPlayer)
    private var reportedRelayError = false
    private var reportedConnectError = false
    /**
     * Set once by reportFirstFrame; neither resetStats nor closeAll clears these flags, so a
     * reconnect on the same instance does not report the first frames again.
     */
    private var firstAudioFrameReported = false
    private var firstVideoFrameReported = false
    /**
     * Set by onChannelInfo and cleared by closeAll; talking can only be turned on while it is
     * non-null.
     */
    private var audioChannelInfo: AudioChannelInfo? = null
    /**
     * Last talk state requested, kept even when it could not be applied, so onChannelInfo can
     * apply it once audio channel info arrives.
     */
    private var talkPending = false
    private var talkEnabled = false
    /**
     * When false, sendAvFrame drops audio chunks after recording them and before they reach the
     * synchronizer.
     */
    private var avSyncEnabled = true

    /**
     * Both quality arguments of the channel request get the same mapped quality from the command;
     * the success result is only logged.
     */
    private suspend fun selectLiveChannel(command: PlayLiveCommand, connection: MediaConnection) {
        val success = connection.selectChannel(
            buildChannelRequest(StreamType.Live, toStreamQuality(command.quality), toStreamQuality(command.quality))
        )
        logInfo(
            RelayMediaSource::class.java,
            Logger4,
            "$logTag Select channel. Type -> Live, Quality -> ${toStreamQuality(command.quality)} Success -> $success"
        )
    }

    /**
     * Runs only when the state is none of the five listed, for example Connected or Streaming. It
     * moves to Buffering before requesting, and integer division turns startTimeMs into whole
     * seconds, so 90500 ms becomes 90 s.
     */
    private suspend fun selectReplayChannel(command: ReplayCommand, connection: MediaConnection) {
        if (!state.isNoneOf(
                PlayerState.Error,
                PlayerState.Disconnected,
                PlayerState.Disconnecting,
                PlayerState.Idle,
                PlayerState.Connecting
            )
        ) return
        updateState(PlayerState.Buffering)
        val success = connection.selectChannel(
            buildChannelRequest(StreamType.Replay, StreamQuality.Auto, StreamQuality.Auto, command.startTimeMs / 1000L)
        )
        logInfo(
            RelayMediaSource::class.java,
            Logger4,
            "$logTag Select channel. Type -> Replay. startTimeMs -> ${command.startTimeMs} Success -> $success"
        )
    }

    /**
     * Uses the same state guard, the same Buffering transition and the same millisecond-to-second
     * conversion as selectReplayChannel; only the log text differs.
     */
    private suspend fun selectReplaySeekChannel(command: SeekCommand, connection: MediaConnection) {
        if (!state.isNoneOf(
                PlayerState.Error,
                PlayerState.Disconnected,
                PlayerState.Disconnecting,
                PlayerState.Idle,
                PlayerState.Connecting
            )
        ) return
        updateState(PlayerState.Buffering)
        val success = connection.selectChannel(
            buildChannelRequest(StreamType.Replay, StreamQuality.Auto, StreamQuality.Auto, command.startTimeMs / 1000L)
        )
        logInfo(
            RelayMediaSource::class.java,
            Logger4,
            "$logTag Select channel. Type -> Replay Seek. startTimeMs -> ${command.startTimeMs} Success -> $success"
        )
    }

    // RelayV2Pts 以外的模式开启时同时关闭 PTS 同步
    private fun applyRealtime(enabled: Boolean) {
        // Low latency is always applied. PTS sync is switched off only when enabling outside
        // RelayV2Pts mode, and disabling low latency leaves PTS sync as it was.
        val sync = avPlayer
        if (enabled && sync.decodeMode != VideoDecodeMode.RelayV2Pts) {
            sync.setLowLatency(enabled)
            sync.setPtsSync(false)
            return
        }
        sync.setLowLatency(enabled)
    }

    /**
     * Ticks the speed counter with 0 every 100 ms until the coroutine is cancelled, which happens
     * through releaseAudio, closeAll, or a newer loop replacing it in connect.
     */
    private suspend fun reportLoop() {
        while (coroutineContext.isActive) {
            clock.update(0L)
            delay(100L)
        }
    }

    /**
     * onAvFrame passes the channel number as sessionId, so the speed counter is updated with that
     * channel number.
     */
    suspend fun sendAvFrame(avFrame: MediaFrame, sessionId: Int) {
        Logger4.info(message = "externalAVSynchronizer: null, avSynchronizer: $avPlayer")
        clock.update(sessionId.toLong())
        // Recording happens before the audio filter, so the store sees audio chunks even when they
        // are not forwarded.
        ticketStore.record(avFrame)
        // 未开启音视频同步时，音频帧不交给同步器
        if (avFrame is AudioChunk && !avSyncEnabled) return
        avPlayer.onPacket(avFrame)
    }

    /**
     * Any failure in onFrame is swallowed by runCatching, so the first-frame events below are
     * still reported.
     */
    suspend fun reportFirstFrame(avFrame: MediaFrame, channelNo: Int) {
        val reporter = eventReporter
        runCatching {
            reporter.onFrame(avFrame, channelNo)
        }
        if (avFrame is VideoFrame) {
            if (!firstVideoFrameReported) {
                firstVideoFrameReported = true
                val info = parseVideoFrameInfo(avFrame)
                // When the frame info cannot be parsed, the event reports 0 for width and height.
                val width = info?.width ?: 0
                val height = info?.height ?: 0
                reporter.report(VideoFirstFrameEvent(reporter.tag as String, width, height))
            }
        } else if (avFrame is AudioChunk && !firstAudioFrameReported) {
            firstAudioFrameReported = true
            reporter.report(AudioFirstFrameEvent(reporter.tag as String))
        }
    }

    /**
     * 开始／停止讲话
     */
    fun setTalking(start: Boolean) {
        talkEnabled = start && audioChannelInfo != null
        talkPending = start
        if (start) {
            val info = audioChannelInfo
            if (info != null) {
                GlobalScope.launch(Dispatchers.IO) {
                    startTalking(info)
                }
                return
            }
            Logger4.warn(message = "$logTag Ignore startTalk when audioChannelInfo is null!")
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            stopTalking()
        }
    }

    /**
     * The report loop starts here only if none is running; otherwise only the stored frame object
     * changes.
     */
    suspend fun updateLastFrame(value: Any?) {
        stateMutex.withLock {
            if (lastFrame === value) return
            lastFrame = value
            if (reportJob == null) {
                val job = GlobalScope.launch(Dispatchers.IO) {
                    reportLoop()
                }
                // The completion handler runs whether the loop was cancelled or failed.
                job.invokeOnCompletion {
                    onReportDone()
                }
                reportJob = job
            }
        }
    }

    /**
     * The decode mode is applied first, then the synchronizer is released if force is set. It is
     * started only when value goes from null to non-null, so swapping one non-null value for
     * another does not restart it. connect passes syncLock as the value and VideoDecodeMode.Legacy
     * as the owner.
     */
    suspend fun applyAudioConfig(value: Any, owner: Any, decodeMode: VideoDecodeMode, force: Boolean) {
        stateMutex.withLock {
            val sync = syncState.synchronizer as AvSynchronizer
            sync.decodeMode = decodeMode
            if (force) {
                sync.release()
            }
            syncState.owner = owner
            val old = syncState.value
            if (old !== value) {
                val isNew = old == null
                syncState.value = value
                if (isNew) {
                    sync.start()
                }
            }
        }
    }

    /**
     * The job is taken out under the lock but cancelled and joined after the lock is released, so
     * the suspending join does not block other users of stateMutex.
     */
    suspend fun releaseAudio(value: Any?) {
        val job = stateMutex.withLock {
            if (lastFrame !== value) return
            lastFrame = null
            val current = reportJob
            reportJob = null
            current
        }
        job?.cancelAndJoin()
        clock.reset()
    }

    /**
     * Acts only if value is the one stored by applyAudioConfig. It stops the synchronizer, clears
     * value and owner, and returns the decode mode to Legacy.
     */
    suspend fun resetSync(value: Any) {
        stateMutex.withLock {
            val sync = syncState.synchronizer as AvSynchronizer
            if (syncState.value === value) {
                syncState.value = null
                syncState.owner = null
                sync.stop()
                sync.decodeMode = VideoDecodeMode.Legacy
            }
        }
    }

    /**
     * The log line reads the old state before the switch. Dispatchers.Main.immediate runs the
     * assignment inline when the caller is already on the main thread and dispatches it otherwise,
     * so all writes through here happen on the main thread.
     */
    suspend fun updateState(newState: PlayerState) {
        Logger4.info(message = "$logTag updateState: ${state.name} -> ${newState.name}")
        withContext(Dispatchers.Main.immediate) { state = newState }
    }

    /**
     * 断开连接
     */
    override suspend fun disconnect() {
        // Disconnecting is skipped when the source is already disconnecting or disconnected;
        // Disconnected is set once closeAll has returned.
        logInfo(RelayMediaSource::class.java, Logger4, "$logTag disconnect")
        if (state.isNoneOf(PlayerState.Disconnecting, PlayerState.Disconnected)) {
            updateState(PlayerState.Disconnecting)
        }

        logInfo(RelayMediaSource::class.java, Logger4, "$logTag Call closeAll")
        closeAll()

        logInfo(RelayMediaSource::class.java, Logger4, "$logTag Update state to Disconnected!")
        updateState(PlayerState.Disconnected)
    }

    override fun getTimeoutSeconds(): Int = timeoutSeconds

    /**
     * 处理媒体源命令
     */
    override suspend fun onMediaSourceCommand(b: PlayerCommand) {
        val command = b.command
        logInfo(RelayMediaSource::class.java, Logger4, "$logTag Received a media source command. $command")
        when (command) {
            "playLive" -> withContext(scope) { playLive(b) }
            "stop" -> withContext(scope) { stopPlayback() }
            "getPlaybackList" -> {
                GlobalScope.launch(scope) {
                    getPlaybackList(b)
                }
            }
            "replay" -> withContext(scope) { replay(b) }
            "seek" -> withContext(scope) { seek(b) }
            "ptz" -> withContext(scope) { ptz(b) }
            "white_light" -> withContext(scope) { whiteLight(b) }
            "enable_mic" -> {
                if (b is MicStateCommand) {
                    setTalking(b.enabled)
                }
            }
            "enable_audio_output" -> {
                if (b is AudioOutputCommand) {
                    val enabled = b.enabled
                    avPlayer.audioOutputEnabled = enabled
                    if (enabled) {
                        avPlayer.startAudioOutput()
                    } else {
                        avPlayer.stopAudioOutput()
                    }
                }
            }
            "enable_speaker" -> withContext(scope) { enableSpeaker(b) }
            "changeResolution" -> withContext(scope) { changeResolution(b) }
            "changePermissions" -> {
                if (b is ChangePermissionsRequest) {
                    changePermissions(this, listener, b.permissions, scope)
                }
            }
            else -> {
                logWarn(
                    RelayMediaSource::class.java,
                    "$logTag An unsupported command was received. Command: $command"
                )
            }
        }
    }

    override suspend fun getPlaybackPosition(): Any? = avPlayer.getPlaybackPosition()

    /**
     * Only ReplayFileNotFound is acted on, and its handler is launched on the serial dispatcher
     * without being awaited; every other code is ignored.
     */
    override fun onValueChanged(i: Int) {
        when (i) {
            ErrorCode.ReplayFileNotFound.value -> {
                GlobalScope.launch(scope) {
                    replayFileNotFound()
                }
            }
        }
    }

    override fun getSourceId(): Int = sourceId

    /**
     * 连接到 Relay 服务器
     */
    override suspend fun connect(g: CallType, d: ConnectParams) {
        val currentState = stateMutex.withLock { state }
        // Only Connecting and Connected block a second call; from Streaming, Buffering or Error a
        // new connection is started.
        if (currentState.isOneOf(PlayerState.Connecting, PlayerState.Connected)) {
            Logger4.warn(
                message = "$logTag The status of the ${RelayMediaSource::class.simpleName} is $currentState, and there is no need to call connect()."
            )
            return
        }

        // As a child of the caller's job, it is cancelled when the caller is cancelled, and
        // closeAll can cancel it too.
        val connectJob = Job(coroutineContext[Job])
        connectJob.invokeOnCompletion { onConnectionJobCompleted(connectJob) }
        stateMutex.withLock {
            connectionJob = connectJob
        }
        var channelParam: Any? = null
        resetStats()

        updateState(PlayerState.Connecting)

        // 获取Relay的Ticket
        try {
            // Falls back to 10000 ms when settings or the timeout value is null. A timeout throws
            // and is handled by the catch below like any other failure.
            val timeout = appSettings?.relayTimeoutMs ?: 10000L
            withTimeout(timeout) {
                channelParam = fetchChannelTicket(g)
            }
        } catch (th: Throwable) {
            logError(
                RelayMediaSource::class.java,
                "$logTag Failed to get channel Ticket. cause(${th.message}): ${th.stackTraceToString()}"
            )
            updateState(PlayerState.Error)
            connectJob.complete()
            return
        }

        val ticket = channelParam
        // A null ticket or a result of any other type is treated as a failure.
        if (ticket !is RelayTicket) {
            Logger4.log(6, null, "$logTag Failed to get channel Ticket, channelParam:$ticket!", null)
            updateState(PlayerState.Error)
            connectJob.complete()
            return
        }
        logInfo(
            RelayMediaSource::class.java,
            Logger4,
            "$logTag Creating a Lumora Relay connection. Relay Server -> ${ticket.server} Port -> ${ticket.port}" +
                " SSL Port -> ${ticket.sslPort} Ticket -> *** CallType -> $g"
        )

        // 创建Relay连接
        val key = buildSourceName(sourceId, device.deviceId, "_")
        // Prefers the logged-in account's user id and falls back to the device's user id.
        val userId = (ServiceLocator.instance.accountService as AccountService).currentAccount()?.userId
            ?: device.userId
        val ch = createRelayConnection(
            key,
            ticket.server,
            ticket.port,
            ticket.sslPort,
            userId,
            ticket.ticket,
            g,
            eventReporter
        )
        // The listeners are attached before connect() is called, so callbacks raised during
        // connection or authentication already reach this object.
        ch.onDisconnect = { }
        ch.dataListener = this
        ch.stateListener = this

        try {
            if (!ch.connect()) {
                Logger4.log(
                    2,
                    null,
                    "$logTag Failed to connect to Lumora Relay server.",
                    RelayMediaSource::class.simpleName
                )
                updateState(PlayerState.Error)
                connectJob.complete()
                return
            }
            Logger4.info(
                message = "$logTag Successfully created a Lumora Relay connection.",
                tag = RelayMediaSource::class.simpleName
            )
            Logger4.info(
                message = "$logTag Sending authentication information to the Lumora Relay server.",
                tag = RelayMediaSource::class.simpleName
            )

            // 鉴权连接
            if (!ch.authenticate()) {
                Logger4.log(2, null, "$logTag Authentication failed.", RelayMediaSource::class.simpleName)
                updateState(PlayerState.Error)
                // Only an authentication failure disconnects the new connection; a failed
                // connect() returns without disconnecting it.
                ch.disconnect()
                connectJob.complete()
                return
            }
            Logger4.info(
                message = "$logTag Authentication passed.",
                tag = RelayMediaSource::class.simpleName
            )
            // The connection becomes visible to commands only here, after authentication has
            // passed.
            channel = ch
            applyAudioConfig(syncLock, VideoDecodeMode.Legacy, VideoDecodeMode.Legacy, false)

            networkMonitor.onEncoded = { data -> sendTalkData(data) }
            val reportTask = GlobalScope.launch(Dispatchers.IO) {
                reportLoop()
            }
            reportTask.invokeOnCompletion {
                onReportJobCompleted()
            }
            // Any report loop already started by updateLastFrame is cancelled and replaced by this
            // one.
            stateMutex.withLock {
                reportJob?.cancel()
                reportJob = reportTask
            }
            GlobalScope.launch(Dispatchers.IO) {
                keepAliveLoop(ch)
            }
            connectJob.complete()
        } catch (th: Throwable) {
            logError(RelayMediaSource::class.java, "$logTag Failed to connect to Lumora Relay server. cause: $th")
            updateState(PlayerState.Error)
            connectJob.complete()
        }
    }

    override fun getState(): PlayerState = state

    /**
     * Unlike updateState, this writes on the caller's thread and is not logged.
     */
    override fun setState(newState: PlayerState) {
        state = newState
    }

    /**
     * 处理网络超时
     */
    override suspend fun onNetworkTimeout(timestamp: Long, congestionDuration: Long) {
        logInfo(
            RelayMediaSource::class.java,
            Logger4,
            "$logTag NetworkTimeout: timestamp: $timestamp, congestionDuration: $congestionDuration"
        )
        updateState(PlayerState.Error)
        eventReporter.reportNetworkTimeout(timestamp, congestionDuration)
    }

    /**
     * Video channel info is handed off and returns without changing state. Any other channel info
     * can promote Connected, Buffering or Paused to Streaming, for example Buffering becomes
     * Streaming when audio info arrives.
     */
    override suspend fun onChannelInfo(channelInfo: ChannelInfo) {
        Logger4.info(message = "$logTag Received channel info, mediaType=${channelInfo.mediaType.name}")
        if (channelInfo is VideoChannelInfo) {
            handleVideoChannelInfo(this, channelInfo)
            return
        }
        if (channelInfo is AudioChannelInfo) {
            audioChannelInfo = channelInfo
            val pending = talkPending
            // Re-applies a talk request made before audio info was available.
            if (pending != talkEnabled) {
                setTalking(pending)
            }
        }
        if (state.isOneOf(PlayerState.Connected, PlayerState.Buffering, PlayerState.Paused)) {
            statsCollector.onStreaming()
            updateState(PlayerState.Streaming)
        }
    }

    override fun setListener(f: PlayerCallback) {
        listener = f
    }

    /**
     * 处理网络拥堵
     */
    override suspend fun onNetworkCongested(timestamp: Long) {
        logInfo(RelayMediaSource::class.java, Logger4, "$logTag NetworkCongested: timestamp: $timestamp")
        updateState(PlayerState.Buffering)
        val reporter = eventReporter
        reporter.report(
            ChannelEvent(
                type = reporter.tag as String,
                timestamp = timestamp,
            )
        )
    }

    /**
     * The path is read before ticketStore.stop() is called, and the snapshot pairs it with stop's
     * result.
     */
    override suspend fun getSourceInfo(): Any? {
        val path = ticketStore.current?.path
        return StatsSnapshot(0, ticketStore.stop(), path)
    }

    override suspend fun getSourceInfoFor(path: String): Any? {
        return StatsSnapshot(0, ticketStore.start(path), path)
    }

    /**
     * 处理网络恢复
     */
    override suspend fun onNetworkRecovered(timestamp: Long, congestionDuration: Long) {
        logInfo(
            RelayMediaSource::class.java,
            Logger4,
            "$logTag NetworkRecovered: timestamp: $timestamp, congestionDuration: $congestionDuration"
        )
        updateState(PlayerState.Streaming)
        val reporter = eventReporter
        reporter.report(
            RemoteAudioStartedEvent(
                timestamp = timestamp,
                congestionTime = congestionDuration,
                tag = reporter.tag as String,
            )
        )
    }

    override suspend fun onTransferStopped(reason: Int?) {
        logInfo(RelayMediaSource::class.java, Logger4, "$logTag Transfer stopped for reason: $reason")
        updateState(PlayerState.Disconnected)
    }

    override suspend fun onTransferStart() {
        logInfo(RelayMediaSource::class.java, Logger4, "$logTag Transfer start.")
        // 如果当前状态是正在连接，则更新状态为已连接
        if (state == PlayerState.Connecting) {
            updateState(PlayerState.Connected)
        }
    }

    /**
     * Frames from this path skip syncAv's owner check and first-frame reporting.
     */
    override suspend fun onAvFrame(data: MediaFrame, channelNo: Int) {
        sendAvFrame(data, channelNo)
    }

    /**
     * The listener is notified before the stats tracker gets the new position.
     */
    override fun seekTo(l: Long) {
        listener?.onSeek(this, l)
        statsCollector.update(l, scope)
    }

    /**
     * Stops recording and releases the synchronizer claimed in connect. It then stops talking, and
     * clears the talk request and audio info so later audio channel info cannot restart talk.
     * Finally it cancels the connection job, drops the connection and the report loop, and resets
     * the speed counter. reportJob and connectionJob are cleared here without stateMutex.
     */
    suspend fun closeAll() {
        logInfo(RelayMediaSource::class.java, Logger4, "$logTag close all")
        ticketStore.stop()
        resetSync(syncLock)
        setTalking(false)
        talkPending = false
        audioChannelInfo = null
        connectionJob?.cancelAndJoin()
        connectionJob = null
        channel?.disconnect()
        channel = null
        reportJob?.cancelAndJoin()
        reportJob = null
        clock.reset()
    }

    // 只有当前同步归属者的帧才会被处理
    suspend fun syncAv(owner: Any, avFrame: MediaFrame, channelNo: Int) {
        // Holding the lock for the whole frame means applyAudioConfig or resetSync cannot change
        // the owner while the frame is being reported and forwarded.
        stateMutex.withLock {
            if (syncState.owner === owner) {
                reportFirstFrame(avFrame, channelNo)
                sendAvFrame(avFrame, channelNo)
            }
        }
    }

    /**
     * Clears the stats tracker's progress before each connection attempt so timings from an
     * earlier session are not carried over.
     */
    private fun resetStats() {
        statsCollector.completed = false
        statsCollector.started = false
        statsCollector.buffering = false
        statsCollector.startTimeMs = 0L
        statsCollector.bufferingTimeMs = 0L
    }

    private suspend fun startTalking(info: AudioChannelInfo) {}

    private suspend fun stopTalking() {}

    private fun onReportDone() {}

    private fun onReportJobCompleted() {}

    private fun onConnectionJobCompleted(job: CompletableJob) {}

    private suspend fun fetchChannelTicket(callType: CallType): Any? = null

    private suspend fun sendTalkData(data: ByteArray) {}

    private suspend fun keepAliveLoop(ch: MediaConnection) {}

    private suspend fun getPlaybackList(b: PlayerCommand) {}

    private suspend fun changeResolution(b: PlayerCommand) {}

    /**
     * playLive, replay and seek do nothing until a connection exists, or when the command is not
     * the expected subtype.
     */
    private suspend fun replay(b: PlayerCommand) {
        val connection = channel ?: return
        if (b is ReplayCommand) {
            selectReplayChannel(b, connection)
        }
    }

    private suspend fun whiteLight(b: PlayerCommand) {}

    private suspend fun ptz(b: PlayerCommand) {}

    private suspend fun seek(b: PlayerCommand) {
        val connection = channel ?: return
        if (b is SeekCommand) {
            selectReplaySeekChannel(b, connection)
        }
    }

    private suspend fun stopPlayback() {}

    private suspend fun enableSpeaker(b: PlayerCommand) {}

    private suspend fun playLive(b: PlayerCommand) {
        val connection = channel ?: return
        if (b is PlayLiveCommand) {
            selectLiveChannel(b, connection)
        }
    }

    private suspend fun replayFileNotFound() {}
}
