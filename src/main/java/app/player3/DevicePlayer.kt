/*
 * Plays one channel of a device: it opens a connection, authenticates, routes incoming frames to a
 * recorder and a player, and turns app commands into channel requests or device control calls.
 * connect() picks a relay connection or a LAN/UPnP one and stores it in `connection` once
 * authenticated. It then starts a speed-report coroutine and a streaming coroutine, and both the
 * stream's end and its errors lead back into releaseConnection(), which disconnect() also uses.
 * Every state change goes through updateState, which writes `state` under connectLock and notifies
 * the listener on a one-at-a-time dispatcher. The congestion timer's callbacks move the player
 * between Buffering, Streaming and Error.
 */
package app.player3

import app.coroutines.AppDispatchers
import app.device7.DeviceControlGetPlayTicketRequest
import app.device7.DeviceModel2
import app.device7.PlayCallType
import app.device7.PlayChannel
import app.device7.RelayChannelParam
import app.device7.LightRequest
import app.device7.PtzCommandRequest
import app.live2.Renderer
import app.lan.LanConnectionFactory
import app.relay.RelayClientFactory
import app.media.frame.Frame
import app.media.frame.MediaType
import app.command.ChangePermissionsCommand
import app.player.CodecInfoListener
import app.player.ConnectOptions
import app.command.Command
import app.player.MediaPlayerPreferences
import app.command.MicStateCommand
import app.command.MuteCommand
import app.command.PlayCommand
import app.command.PlaybackListCommand
import app.player.PlaybackListEvent
import app.command.QualityCommand
import app.player.QualityMapper.Companion.toSdkQuality
import app.command.ReplayCommand
import app.command.ResolutionCommand
import app.command.SeekCommand
import app.command.SetFlagCommand
import app.command.SpeakerMuteCommand
import app.cache.createTask
import app.player2.AudioInput
import app.player2.AvSynchronizer
import app.player2.CodecSelectMode
import app.player2.MediaPlayerError
import app.player2.MediaPlayerErrorType
import app.player2.MediaRecorderRecordResult
import app.player2.MediaSource
import app.player2.PlayerState
import app.player2.checkRecordPermission
import app.player2.forwardPermissions
import app.player2.SourceListener
import app.player2.StreamLog
import app.player2.Nvt3Recorder
import sdk.SdkCore
import lan.discover.LanDeviceDiscovery
import logging.Logger
import streaming.AudioChannelInfo
import streaming.CallType
import streaming.ChannelEventPublisher
import streaming.ChannelInfoSink
import streaming.ChannelNotConnectedException
import streaming.ChannelQualityType
import streaming.ChannelTaskType
import streaming.ExtraChannelInfo
import streaming.MediaChannelInfo
import streaming.MediaSink
import streaming.PlayerController
import streaming.ProtocolErrorCode
import streaming.QualitySink
import streaming.Recorder
import streaming.RelayClientApi
import streaming.SpeedCounter
import streaming.StreamTimeoutListener
import streaming.StreamTimeoutMonitor
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * One object takes several roles: it is the connection's info and command handler, the congestion
 * timer's listener and the speed counter's target. The serial number and channel id together name
 * the connection and form the log tag.
 */
class DevicePlayer(
    private val deviceNode: DeviceModel2,
    renderer: Renderer,
    override val channelId: Int,
    val config: MediaPlayerPreferences? = null,
    private val localPlayer: StreamLog? = null,
    codecInfoListener: CodecInfoListener? = null,
    private val statsListener: ChannelEventPublisher? = null,
    /** Connects through the relay on the camera's play ticket instead of the LAN/UPnP address. */
    private val relay: Boolean = false,
) : MediaSource, QualitySink, ChannelInfoSink, MediaSink, Recorder, PlayerController, StreamTimeoutListener {

    /**
     * Holds the Job of the coroutine that called connect(), not a child of it. releaseConnection
     * cancels and joins that whole caller coroutine.
     */
    private var connectJob: Job? = null

    /**
     * Set after authentication and cleared both by releaseConnection and by the job's own
     * completion handler.
     */
    private var reportJob: Job? = null
    /**
     * Talk can only start while this is set. It is cleared on release, so each new connection must
     * send audio info again.
     */
    private var audioChannelInfo: AudioChannelInfo? = null

    private var speakerEnabled = false

    // 期望的麦克风状态与实际生效的麦克风状态
    private var micRequested = false
    /**
     * Stays false while audioChannelInfo is null, even if the mic was asked for. onTransfer calls
     * setMic again when audio info arrives, so the two flags converge.
     */
    private var micActive = false

    // Whether the first video frame since the connection was made has been reported.
    private var firstFrameReported = false

    /**
     * Lazy, so the serial number is read at the first log line; channel 1 gives a tag ending in
     * "_1]".
     */
    private val logTag by lazy {
        "[${deviceNode.serialNumber}_$channelId]"
    }
    /**
     * Written only inside updateState under connectLock; other reads are not guarded.
     */
    override var state: PlayerState = PlayerState.Idle


    override val priority = 100

    /**
     * Non-null only after connect and authenticate both succeeded. The streaming coroutine
     * compares identity with this field to learn whether a later connect replaced it.
     */
    private var connection: RelayClientApi? = null
    private var sourceListener: SourceListener? = null
    /**
     * Mutex is not reentrant. Code that holds connectLock must not call updateState, which takes
     * it again, so connect() reads state in its own short block.
     */
    private val connectLock = Mutex()
    /**
     * Serialises connect()'s check-and-set of Connecting, so two concurrent calls cannot both
     * pass.
     */
    private val connectOnce = Mutex()
    /**
     * Default playback path. When localPlayer is given, it takes over start, stop, frames and
     * screenshots, but speaker and audio output commands still go here.
     */
    private val mediaPlayer = AvSynchronizer(deviceNode.serialNumber, channelId, renderer, CodecSelectMode.pickSelectMode(deviceNode, channelId), config, codecInfoListener)
    /**
     * Every frame passes through it in onFrame. releaseConnection stops any recording first.
     */
    private val streamRecorder = Nvt3Recorder()
    private val speedReporter = SpeedCounter(this)
    /**
     * Built with this player as its listener; connect starts it, and transfer start or channel
     * info resets it.
     */
    private val congestionTimer = StreamTimeoutMonitor(2000L, 8000L, this)
    /**
     * Limits Default to one task at a time, so listener callbacks launched here run in launch
     * order.
     */
    private val dispatcher = Dispatchers.Default.limitedParallelism(1)
    /**
     * Its frames go out through connection.sendMediaPacket once connect installs the handler.
     */
    private val talkController = AudioInput("${deviceNode.serialNumber}_$channelId")

    /**
     * Only mediaPlayer gets the sync flag, even when localPlayer is present.
     */
    private fun setSpeaker(enabled: Boolean) {
        speakerEnabled = enabled
        mediaPlayer.setSyncEnabled(enabled)
    }

    /**
     * Example: setMic(true) with no audio info sets micRequested=true and micActive=false, and
     * startTalk only logs. A later AudioChannelInfo makes onTransfer see true != false and call
     * setMic(true), which is now active.
     */
    private fun setMic(enabled: Boolean) {
        micActive = enabled && audioChannelInfo != null
        micRequested = enabled
        if (enabled) startTalk() else stopTalk()
    }

    /**
     * The captured info is used inside the launch, so clearing audioChannelInfo afterwards does
     * not change a start already launched.
     */
    private fun startTalk() {
        val info = audioChannelInfo
        if (info != null) {
            GlobalScope.launch(AppDispatchers.dispatcher()) {
                talkController.start(info.sampleRate, info.channels)
            }
        } else Logger.warning("$logTag Ignore startTalk when audioChannelInfo is null!")
    }

    /**
     * Launches a stop even when talk never started; releaseConnection reaches this through
     * setMic(false).
     */
    private fun stopTalk() {
        GlobalScope.launch(AppDispatchers.dispatcher()) {
            talkController.stop()
        }
    }

    /**
     * 尝试创建 LAN P2P 连接。
     * @return 如果局域网内发现设备并成功创建连接，则返回 [RelayClientApi] 实例；否则返回 `null`。
     */
    private fun createLanConnection(): RelayClientApi? {
        // Returns null when discovery has no entry for the serial number. The user id falls back
        // to the device's sortOrder when no user info is available.
        return LanDeviceDiscovery.findBySerialNumber(deviceNode.serialNumber)?.let {
            Logger.info(
                "$logTag Creating a LAN connection($it).",
                tag = DevicePlayer::class.simpleName
            )
            LanConnectionFactory.create(
                "${deviceNode.serialNumber}_$channelId",
                it.lanIP,
                it.lanPort,
                it.secKey,
                (SdkCore.repository.profileService.getUserInfo()?.userId ?: deviceNode.sortOrder).toString(),
                listener = statsListener
            )
        }
    }

    /**
     * 尝试创建 UPnP P2P 连接。
     * @return 如果获取到设备的 UPnP 地址和密钥，并成功创建连接，则返回 [RelayClientApi] 实例；否则返回 `null`。
     */
    private suspend fun createUpnpConnection(): RelayClientApi? {
        val address = deviceNode.tranUPNP.refresh() as String?
        val token = deviceNode.localKey.refresh() as String?
        if (address != null && token != null) {
            Logger.info(
                "$logTag Creating an UPnP connection($address).",
                tag = DevicePlayer::class.simpleName
            )
            val tokens = address.split(":")
            if (tokens.size == 2) {
                return LanConnectionFactory.create(
                    "${deviceNode.serialNumber}_$channelId",
                    tokens[0],
                    tokens[1].toInt(),
                    token,
                    (SdkCore.repository.profileService.getUserInfo()?.userId ?: deviceNode.sortOrder).toString(),
                    isUpnp = true,
                    listener = statsListener
                )
            }
        }
        // Reached when the address or key is null or the address does not split into two parts.
        return null
    }

    /**
     * Creates a relay connection on the play ticket the camera hands out over IoT for this lens.
     * @return null when the camera gives no relay ticket.
     */
    private suspend fun createRelayConnection(callType: CallType): RelayClientApi? {
        // Falls back to the device owner's name when no user info is available; any call type
        // other than Replay requests Play.
        val user = SdkCore.repository.profileService.getUserInfo()?.userName ?: deviceNode.ownerName
        val play = if (callType == CallType.Replay) PlayCallType.Replay else PlayCallType.Play
        val request = DeviceControlGetPlayTicketRequest(play, PlayChannel.NetvueRelay, user, channelId)
        // A failed ticket request is logged and yields null. So does a reply whose first param is
        // missing or is not a RelayChannelParam.
        val ticket = runCatching { deviceNode.controller.getPlayTicket(request, 10_000L) }
            .onFailure { Logger.warning("$logTag Failed to get play ticket: ${it.message}") }
            .getOrNull()?.params?.firstOrNull() as? RelayChannelParam ?: return null
        Logger.info("$logTag Creating a relay connection(${ticket.address}:${ticket.port}).", tag = DevicePlayer::class.simpleName)
        // Port and sslPort are parsed with toInt, which throws on non-numeric text; connect's
        // runCatching turns that into Error.
        return RelayClientFactory.create(
            "${deviceNode.serialNumber}_$channelId", ticket.address, ticket.port.toInt(), ticket.sslPort.toInt(),
            user, ticket.ticket, callType, statsListener
        )
    }

    /**
     * 根据当前环境尝试创建合适的 [RelayClientApi] 实例。
     */
    private suspend fun createConnection(callType: CallType): RelayClientApi? {
        // In relay mode LAN and UPnP are never tried. Otherwise UPnP is tried only when LAN
        // discovery gives null.
        return if (relay) createRelayConnection(callType) else createLanConnection() ?: createUpnpConnection()
    }

    /**
     * 释放与视频流相关的所有资源，包括连接、任务以及关联的生命周期。
     */
    private suspend fun releaseConnection() {
        // Recording stops first so no frame is written after teardown begins.
        streamRecorder.stopRecord()
        connectJob?.cancelAndJoin()
        connectJob = null
        // Disconnecting before nulling the field makes the streaming coroutine's identity check
        // fail, so its error path leaves the player alone.
        connection?.disconnect()
        connection = null
        (localPlayer ?: mediaPlayer).stop()
        setMic(false)
        micRequested = false
        audioChannelInfo = null
        // The report job is joined before the counter is reset, so the loop cannot add counts
        // after the reset.
        reportJob?.cancelAndJoin()
        reportJob = null
        speedReporter.reset()
    }

    // 定时上报网络速度，直到所在协程被取消
    private suspend fun reportNetworkSpeed() {
        Logger.info(
            "$logTag Network speed report job is started.",
            tag = DevicePlayer::class.simpleName
        )
        // Feeds the counter zero bytes every 100 ms, so it is driven at a steady pace even while
        // no frames arrive.
        while (coroutineContext.isActive) {
            speedReporter.countBytes(0L)
            delay(100L)
        }
    }

    /**
     * 此方法将在网络速度定时上报任务结束时被调用。
     */
    private fun onReportJobCompleted(error: Throwable?) {
        // Runs on normal end and on cancellation alike; the launcher's completion handler also
        // closes the report thread context.
        Logger.info(
            "$logTag Network speed report job is completed.",
            tag = DevicePlayer::class.simpleName
        )
        reportJob = null
    }

    /**
     * The identity check keeps a late completion of an older connect from clearing the job of a
     * newer one.
     */
    private fun onConnectJobCompleted(job: Job, error: Throwable?) {
        Logger.info("$logTag job=$job/$connectJob, completed.", tag = DevicePlayer::class.simpleName)
        if (connectJob == job) {
            connectJob = null
        }
    }

    /**
     * Any code, null included, only moves the state to Disconnected; the connection is not
     * released here.
     */
    override suspend fun onStopReason(code: Int?) {
        updateState(PlayerState.Disconnected)
    }

    //region MediaSource
    suspend fun updateState(newState: PlayerState) {
        // Callers must not already hold connectLock, because the Mutex would wait on itself.
        Logger.info("$logTag updateState: ${state.name} -> ${newState.name}")
        // State is switched on the main thread under connectLock, and the listener gets the
        // captured old/new pair later on the one-at-a-time dispatcher, so callbacks keep their
        // order but can arrive after this call has returned.
        withContext(Dispatchers.Main.immediate) {
            connectLock.withLock {
                val oldState = state
                state = newState
                // sourceListener is read when the launched coroutine runs, not at the moment of
                // the change.
                GlobalScope.launch(dispatcher) {
                    sourceListener?.onStateChanged(
                        this@DevicePlayer,
                        oldState,
                        newState
                    )
                }
            }
        }
    }

    /**
     * Flow: guard against a repeat call, release any held connection, create, register the job,
     * connect, authenticate, store, start playback, install the talk handler, then launch
     * reporting and streaming. It returns once streaming is launched, and failures before storing
     * end in Error.
     */
    override suspend fun connect(callType: CallType, options: ConnectOptions?) {
        // Example: from Idle, it sets Connecting and returns Idle, so this call goes on. A second
        // caller then reads Connecting and stops.
        val currentState = connectOnce.withLock {
            // Checked and set under one lock, so of two concurrent connects only the first goes on.
            connectLock.withLock { state }.also {
                if (it.isNoneOf(PlayerState.Connecting, PlayerState.Connected)) updateState(PlayerState.Connecting)
            }
        }
        // Only Connecting and Connected stop here; Streaming, Buffering, Error and Disconnected go
        // on to reconnect.
        if (currentState.isOneOf(
                PlayerState.Connecting,
                PlayerState.Connected
            )
        ) {
            Logger.warning("$logTag The status of the ${DevicePlayer::class.simpleName} is $currentState, and there is no need to call connect().")
            return
        }
        // A connection still held (Streaming, Buffering, or Error after a network timeout) is
        // released before the new one is made.
        if (this.connection != null) releaseConnection()

        // 创建连接
        val connection = runCatching { createConnection(callType) }
            .onFailure { Logger.error("$logTag Failed to create connection. cause: $it", tag = DevicePlayer::class.simpleName) }
            .getOrNull()
        // Null covers no LAN device, no UPnP address or key, no relay ticket, and any exception
        // caught above.
        if (null == connection) {
            Logger.warning("$logTag No connection created!")
            updateState(PlayerState.Error)
            return
        }

        // The completion handler is registered before the job is stored, so its identity check in
        // onConnectJobCompleted has something to compare.
        val job = coroutineContext.job
        job.invokeOnCompletion {
            onConnectJobCompleted(job, it)
        }
        connectLock.withLock {
            connectJob = job
        }
        // Handlers are set before connect() so info and commands from the first packets reach this
        // player.
        connection.setInfoHandler(this)
        connection.setCmdHandler(this)
        congestionTimer.start()
        try {
            // On failure `connection` is still null, so only the local connection is disconnected.
            if (!connection.connect()) {
                connection.disconnect()
                Logger.error("$logTag Failed to connect to device.", tag = DevicePlayer::class.simpleName)
                updateState(PlayerState.Error)
                return
            }
            Logger.info(
                "$logTag Successfully created a P2P connection.",
                tag = DevicePlayer::class.simpleName
            )

            // 设备鉴权
            Logger.info(
                "$logTag Sending authentication information to device.",
                tag = DevicePlayer::class.simpleName
            )
            if (!connection.authenticate()) {
                connection.disconnect()
                Logger.error("$logTag Authentication failed.", tag = DevicePlayer::class.simpleName)
                updateState(PlayerState.Error)
                return
            }
            Logger.info("$logTag Authentication passed.", tag = DevicePlayer::class.simpleName)

            // Stored only after authentication. The flag reset makes the next video frame fire
            // onFirstFrame again.
            this.connection = connection
            firstFrameReported = false
            updateState(PlayerState.Connected)

            (localPlayer ?: mediaPlayer).start()
            // The handler reads the field on each send, so after release talk frames are dropped
            // through the null check.
            talkController.setHandler { frame ->
                this@DevicePlayer.connection?.sendMediaPacket(frame)
            }
            // Each connect gets its own single-thread context, closed when the report job
            // completes.
            val reportContext = newSingleThreadContext("acme.player.network.report")
            val reportJob = GlobalScope.launch(reportContext) {
                reportNetworkSpeed()
            }
            reportJob.invokeOnCompletion {
                onReportJobCompleted(it)
                reportContext.close()
            }
            this.reportJob = reportJob
            // A four-thread pool per connection, closed when the streaming coroutine completes.
            val streamContext = newFixedThreadPoolContext(4, "acme.connection.p2p")
            GlobalScope.launch(streamContext) {
                try {
                    Logger.info(
                        "$logTag p2p connection start streaming.",
                        tag = this::class.simpleName
                    )
                    // Returns when the stream ends; a normal end disconnects only if this
                    // connection is still current.
                    connection.startStreaming(this@DevicePlayer)
                    Logger.info(
                        "$logTag p2p connection end streaming.",
                        tag = this::class.simpleName
                    )
                    // A connection that a later connect released leaves the player to the new one.
                    if (this@DevicePlayer.connection === connection) disconnect()
                } catch (ex: ChannelNotConnectedException) {
                    Logger.error("$logTag Channel is not connected: ${ex.stackTraceToString()}")
                    // A connection that a newer connect replaced ends quietly, without touching
                    // state.
                    if (this@DevicePlayer.connection !== connection) return@launch
                    releaseConnection()
                    updateState(PlayerState.Error)
                } catch (ex: Throwable) {
                    Logger.error("$logTag Connection error: ${ex.stackTraceToString()}")
                    if (this@DevicePlayer.connection !== connection) return@launch
                    releaseConnection()
                    updateState(PlayerState.Error)
                }
            }.invokeOnCompletion { streamContext.close() }
        } catch (ex: Throwable) {
            // If the exception came after the connection was stored, it is left for
            // releaseConnection; otherwise it is disconnected here and any failure of that is
            // swallowed.
            if (this.connection !== connection) runCatching { connection.disconnect() }
            Logger.error("$logTag Failed to connect to device. cause: $ex", tag = DevicePlayer::class.simpleName)
            updateState(PlayerState.Error)
        }
    }

    /**
     * Repeatable: Disconnecting is set only when not already there, but release and Disconnected
     * always run.
     */
    override suspend fun disconnect() {
        if (state.isNoneOf(PlayerState.Disconnecting, PlayerState.Disconnected)) {
            updateState(PlayerState.Disconnecting)
        }
        releaseConnection()
        updateState(PlayerState.Disconnected)
    }

    override suspend fun saveScreenshot() = (localPlayer ?: mediaPlayer).saveScreenshot()

    /**
     * Only the missing replay file code is handled; other codes are ignored. Disconnect runs
     * before the NoRecord error on the serial dispatcher.
     */
    override fun onErrorCode(code: Int) {
        if (code == ProtocolErrorCode.ReplayFileNotFound.value) {
            GlobalScope.launch(dispatcher) {
                disconnect()
                sourceListener?.onError(this@DevicePlayer, MediaPlayerError(MediaPlayerErrorType.NoRecord))
            }
        }
    }

    /**
     * Resetting the timer first keeps it from counting the setup gap as congestion.
     */
    override suspend fun onTransferStart() {
        congestionTimer.reset()
        updateState(PlayerState.Streaming)
    }

    override suspend fun onTrigger(timestamp: Long) {
        Logger.info(
            "$logTag NetworkCongested: timestamp: $timestamp",
            tag = DevicePlayer::class.simpleName
        )
        // Buffering comes from the congestion timer, not from decoder state.
        updateState(PlayerState.Buffering)

        // 通知网络拥塞状态
        statsListener?.publishCongestion(timestamp)
    }

    override suspend fun onTimeout(
        congestionStartAt: Long,
        congestionDuration: Long
    ) {
        Logger.info(
            "$logTag NetworkTimeout: congestionStartAt: $congestionStartAt, congestionDuration: $congestionDuration",
            tag = DevicePlayer::class.simpleName
        )
        // Only the state changes. The connection stays held until the next connect releases it.
        updateState(PlayerState.Error)

        // 通知网络超时状态
        statsListener?.publishNetworkTimeout(congestionStartAt, congestionDuration)
    }

    override suspend fun onRecovered(
        congestionStartAt: Long,
        congestionDuration: Long
    ) {
        Logger.info(
            "$logTag NetworkRecovered: congestionStartAt: $congestionStartAt, congestionDuration: $congestionDuration",
            tag = DevicePlayer::class.simpleName
        )
        // Returns to Streaming from the Buffering set in onTrigger.
        updateState(PlayerState.Streaming)

        // 通知网络恢复状态
        statsListener?.publishNetworkRecovered(congestionStartAt, congestionDuration)
    }

    override fun setListener(listener: SourceListener?) {
        // Callbacks already launched read this field when they run, so they see the newest
        // listener.
        sourceListener = listener
    }

    //endregion

    //region NetworkSpeedListener
    override fun record(bytes: Long) {
        // Each byte count goes both to the listener and to the congestion timer.
        sourceListener?.onNetworkSpeed(this, bytes)
        // Each byte count also feeds the congestion timer, which runs its checks on the
        // one-at-a-time dispatcher.
        congestionTimer.onData(bytes, dispatcher)
    }
    //endregion

    //region DataSink
    override suspend fun onFrame(frame: Frame, payloadSize: Int) {
        // The payload size goes into the speed counter, and each frame is written to the recording
        // before it is rendered.
        speedReporter.countBytes(payloadSize.toLong())
        // Only video frames count, so audio arriving first does not fire onFirstFrame.
        if (frame.mediaType == MediaType.VIDEO && !firstFrameReported) {
            firstFrameReported = true
            sourceListener?.onFirstFrame(this, time.Clock.currentTimeMillis())
        }
        streamRecorder.writeFrame(frame)
        (localPlayer ?: mediaPlayer).onFrame(frame)
    }
    //endregion

    //region InfoSink
    override suspend fun onTransfer(event: MediaChannelInfo) {
        // ExtraChannelInfo returns early and leaves timer and state untouched. Every other info
        // resets the timer and moves to Streaming.
        when (event) {
            is ExtraChannelInfo -> {
                checkRecordPermission(this, event)
                return
            }

            is AudioChannelInfo -> {
                audioChannelInfo = event
                val requested = micRequested
                // Example: micRequested=true and micActive=false, because the mic was asked for
                // before audio info, so setMic(true) starts talk now.
                if (requested != micActive) setMic(requested)
            }

            else -> {}
        }
        congestionTimer.reset()
        updateState(PlayerState.Streaming)
    }
    //endregion

    //region MediaSink
    override suspend fun handleCommand(command: Command) {
        Logger.info(
            "$logTag Received a media source command. ${command.name}",
            tag = DevicePlayer::class.simpleName
        )
        // Dispatch is by name; the type is checked inside each branch, so a name arriving with the
        // wrong command type is silently ignored.
        when (command.name) {
            "playLive" -> {
                val connection = connection
                val isTypeMatched = command is PlayCommand
                Logger.info(
                    "$logTag Current state: ${state.name}, connection.connected: ${connection?.isConnected}, command.isTypeMatched=$isTypeMatched",
                    tag = DevicePlayer::class.simpleName
                )
                // playLive acts only on a live connection in Connected, Buffering or Streaming;
                // otherwise it only logs.
                if (isTypeMatched && connection != null && state.isOneOf(
                        PlayerState.Connected,
                        PlayerState.Buffering,
                        PlayerState.Streaming
                    )
                ) {
                    command as PlayCommand
                    setSpeaker(command.enableSpeaker)
                    // Talk is not started here. The next AudioChannelInfo in onTransfer reconciles
                    // micRequested with micActive.
                    micRequested = command.enableMic
                    //region 发送选通道请求
                    if (!state.isNoneOf(PlayerState.Error, PlayerState.Disconnected, PlayerState.Disconnecting, PlayerState.Idle, PlayerState.Connecting)) {
                        Logger.warning("$logTag Ignore select-channel command when state is $state!")
                        return
                    }
                    // The same quality is passed as both quality arguments.
                    val selectChannelInfo = createTask(
                        ChannelTaskType.Live,
                        command.resolution.toSdkQuality(),
                        command.resolution.toSdkQuality()
                    )
                    val success = connection.requestChannelInfo(selectChannelInfo)
                    Logger.info(
                        "$logTag Select channel. Type -> Live, Quality -> ${
                            command.resolution.toSdkQuality()
                        } Success -> $success",
                        tag = DevicePlayer::class.simpleName
                    )
                    //endregion
                }
            }

            "changePermissions" -> {
                if (command is ChangePermissionsCommand) {
                    forwardPermissions(
                        sourceListener,
                        command.permissions,
                        dispatcher
                    )
                }
            }

            "changeResolution" -> {
                val connection = connection
                // Only while Streaming; a change during Buffering is dropped.
                if (command is QualityCommand && connection != null && state == PlayerState.Streaming) {
                    val selectChannelInfo =
                        createTask(
                            ChannelTaskType.Live,
                            command.resolution.toSdkQuality(),
                            command.resolution.toSdkQuality()
                        )
                    connection.requestChannelInfo(selectChannelInfo)
                }
            }

            "enable_speaker" -> {
                // Runs on the serial dispatcher, so it is ordered with listener callbacks.
                withContext(dispatcher) {
                    if (command is SetFlagCommand) {
                        setSpeaker(command.enabled)
                    }
                }
            }

            "enable_audio_output" -> {
                // Disabling turns flushing on and releases resources; enabling turns flushing off
                // and starts again. Both act on mediaPlayer even when localPlayer exists.
                if (command is SpeakerMuteCommand) {
                    mediaPlayer.setFlushing(!command.enabled)
                    if (command.enabled) {
                        mediaPlayer.start()
                    } else {
                        mediaPlayer.releaseResources()
                    }
                }
            }

            "enable_mic" -> {
                if (command is MicStateCommand) {
                    setMic(command.enabled)
                }
            }

            "getPlaybackList" -> {
                // Answers asynchronously with an empty list and sends no request to the device.
                GlobalScope.launch(dispatcher) {
                    if (command is PlaybackListCommand) {
                        sourceListener?.onPlaybackList(
                            this@DevicePlayer,
                            PlaybackListEvent(
                                command,
                                emptyList()
                            )
                        )
                    }
                }
            }

            "replay" -> {
                val connection = connection
                if (command is ReplayCommand && connection != null) {
                    setSpeaker(command.enableSpeaker)
                    // Replay asks for the mic to be off, so a later AudioChannelInfo stops talk if
                    // it is active.
                    micRequested = false
                    if (!state.isNoneOf(PlayerState.Error, PlayerState.Disconnected, PlayerState.Disconnecting, PlayerState.Idle, PlayerState.Connecting)) {
                        return
                    }
                    updateState(PlayerState.Buffering)
                    // The log treats command.time as milliseconds; dividing by 1000 gives the
                    // task's start in seconds, e.g. 90000 gives 90.
                    val startTimeSecond = command.time / 1000
                    val selectChannelInfo =
                        createTask(
                            ChannelTaskType.Replay,
                            ChannelQualityType.Auto,
                            ChannelQualityType.Auto,
                            startTimeSecond
                        )
                    val success = connection.requestChannelInfo(selectChannelInfo)
                    Logger.info(
                        "$logTag Select channel. Type -> Replay. startTimeMs -> ${command.time} Success -> $success",
                        tag = DevicePlayer::class.simpleName
                    )
                }
            }

            "seek" -> {
                val connection = connection
                // Like replay, but speaker and mic settings are left as they are.
                if (command is SeekCommand && connection != null) {
                    if (!state.isNoneOf(PlayerState.Error, PlayerState.Disconnected, PlayerState.Disconnecting, PlayerState.Idle, PlayerState.Connecting)) {
                        return
                    }
                    updateState(PlayerState.Buffering)
                    val startTimeSecond = command.time / 1000
                    val selectChannelInfo =
                        createTask(
                            ChannelTaskType.Replay,
                            ChannelQualityType.Auto,
                            ChannelQualityType.Auto,
                            startTimeSecond
                        )
                    val success = connection.requestChannelInfo(selectChannelInfo)
                    Logger.info(
                        "$logTag Select channel. Type -> Replay Seek. startTimeMs -> ${command.time} Success -> $success",
                        tag = DevicePlayer::class.simpleName
                    )
                }
            }

            "stop" -> {
                // handleCommand suspends until the disconnect finishes on the serial dispatcher.
                withContext(dispatcher) {
                    disconnect()
                }
            }

            "white_light" -> {
                withContext(dispatcher) {
                    // The light request takes the MuteCommand's enable flag.
                    if (command is MuteCommand) {
                        deviceNode.controller.sendLightCommand(
                            LightRequest(
                                command.enable
                            )
                        )
                    }
                }
            }

            "ptz" -> {
                withContext(dispatcher) {
                    // The PTZ request takes the ResolutionCommand's x and y.
                    if (command is ResolutionCommand) {
                        deviceNode.controller.sendPtzCommand(
                            PtzCommandRequest(
                                command.x,
                                command.y
                            )
                        )
                    }
                }
            }

            else -> {
                Logger.warning(
                    "$logTag An unsupported command was received. Command: ${command.name}",
                    tag = DevicePlayer::class.simpleName
                )
            }
        }
    }
    //endregion

    //region Recorder
    override suspend fun startRecording(path: String): MediaRecorderRecordResult {
        // The result code is always 0; any error comes from the recorder, and the path is echoed
        // back.
        val error = streamRecorder.startRecord(path)
        return MediaRecorderRecordResult(0, error, path)
    }

    override suspend fun stopRecording(): MediaRecorderRecordResult {
        // The path is read before stopping, so the result names the file that just finished.
        val path = streamRecorder.getFilePath()
        val error = streamRecorder.stopRecord()
        return MediaRecorderRecordResult(0, error, path)
    }
    //endregion
}
