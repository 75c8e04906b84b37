/*
 * Runs one device's media session: connect() takes a LAN connection from a registry or else a UPnP
 * "host:port" address, authenticates, and only then publishes the connection, starts the player
 * core, a network-speed report job and a receive loop. Named commands arrive through invoke and go
 * to the connection, the player core or the mic encoder, while connection callbacks move the state
 * between Connected, Buffering, Streaming, Error and Disconnected. Every state write goes through
 * updateState, which performs it on the main dispatcher. teardown undoes connect in a fixed order
 * and is also run by connect itself before replacing an existing connection.
 */
package unnamed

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
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * cloudQuery receives the timeout, congestion and recovery events reported by the network
 * callbacks below.
 */
class StreamSession(
    private val deviceInfo: DeviceInfo,
    androidContext: AndroidContext,
    appSettings: AppSettings,
    eventListener: PlayerEventListener,
    private val cloudQuery: EventReporter
) : StreamSource, StateListener, DataListener, ErrorListener, NetworkStateListener, PlaybackListener {

    /**
     * Receives a tick for every playback position reported through onPlaybackTick.
     */
    @JvmField
    var listener: PlayerCallback? = null
    /**
     * Assigned only after authentication succeeds, so commands sent while connecting see null and
     * are skipped; cleared by teardown and by a failed connect.
     */
    var connection: MediaConnection? = null
    /**
     * Written only through setState; callers inside this class use updateState so the write
     * happens on the main dispatcher.
     */
    private var state: ConnectionState6 = ConnectionState6.Idle
    /**
     * Job of the coroutine currently running connect, so teardown can cancel it and wait for it.
     */
    private var connectionJob: Job? = null

    private val playerCore = AvSynchronizer(
        deviceInfo.deviceId,
        0,
        androidContext, AppSettingsHolder.get(deviceInfo, 0), appSettings, eventListener)
    /**
     * Every incoming frame is queued here; stopRecord and teardown flush it and requestMediaInfo
     * opens it.
     */
    private val commandQueue = CommandQueue()
    /**
     * Fed the byte count of each frame in onPlaybackInfo and a zero every 100 ms from
     * reportNetworkSpeed.
     */
    private val speedReporter = SpeedCounter(this)
    /**
     * Used for connection commands, the replay-missing error and stats ticks.
     */
    private val dispatcher: NamedDispatcher = DispatcherFactory.create(1, "camapp.player.source.p2p")
    private val priority: Int = 100
    /**
     * Prefix for every log line of this session.
     */
    private val tagLazy = lazy { "${deviceInfo.deviceId}_0" }
    val tag: String get() = tagLazy.value
    private var reportJob: Job? = null
    private val statsTracker = StatsTracker(this)
    /**
     * Talk encoder, started and stopped by setMicActive; connect routes its encoded output to the
     * live connection.
     */
    private val eventSink = AudioEncoder("${deviceInfo.deviceId}_0")
    /**
     * Set from onMediaChanged; setMicActive cannot start the encoder without it, and teardown
     * clears it.
     */
    private var audioChannelInfo: AudioChannelInfo? = null
    /**
     * Makes the state check-and-set at the start of connect atomic: a second concurrent caller
     * waits, then reads Connecting and returns.
     */
    private val deviceInfoLock = Mutex()
    /**
     * May be changed by the replay and playLive commands without touching the encoder;
     * onMediaChanged compares it with micRequested and applies it when they differ.
     */
    var micActive: Boolean = false
    /**
     * Last value handed to setMicActive.
     */
    var micRequested: Boolean = false

    override fun getPriority(): Int {
        return priority
    }

    override val protocolId: Int = 0

    override fun setListener(f: PlayerCallback) {
        listener = f
    }

    override fun getState(): ConnectionState6 {
        return state
    }

    override fun setState(y: ConnectionState6) {
        state = y
    }

    /**
     * Only the replay-file-not-found code moves the session to Error; any other value is ignored.
     */
    override fun onValueChanged(e: Int) {
        if (e == ErrorCode.ReplayFileNotFound.value) {
            GlobalScope.launch(dispatcher) {
                updateState(ConnectionState6.Error)
            }
        }
    }

    /**
     * Sets both mic flags first, then starts or stops the encoder in a fire-and-forget launch on
     * the talk dispatcher, so it returns before the encoder changes.
     */
    fun setMicActive(b: Boolean) {
        micRequested = b
        micActive = b
        if (b) {
            val info = audioChannelInfo
            if (info != null) {
                GlobalScope.launch(TalkContext.dispatcher) {
                    eventSink.start(info)
                }
                return
            }
            // With no audio channel known yet, no encoder is started, yet both flags stay true.
            AppLogLevel.warn("$tag Ignore startTalk when audioChannelInfo is null!", 6, null, null)
            return
        }
        GlobalScope.launch(TalkContext.dispatcher) {
            eventSink.stop()
        }
    }

    /**
     * Suspends until the main thread has stored the new state; immediate skips the redispatch when
     * already on the main thread.
     */
    suspend fun updateState(z: ConnectionState6) {
        AppLogLevel.print(AppLogLevel.Info, "$tag updateState: ${state.name} -> ${z.name}", null, 6)
        withContext(Dispatchers.Main.immediate) { setState(z) }
    }

    /**
     * Passes through Disconnecting unless already there or Disconnected; teardown always runs and
     * the session always ends in Disconnected.
     */
    override suspend fun disconnect() {
        val y = state
        if (y.isNoneOf(ConnectionState6.Disconnecting, ConnectionState6.Disconnected)) {
            updateState(ConnectionState6.Disconnecting)
        }
        teardown()
        updateState(ConnectionState6.Disconnected)
    }

    /**
     * Routes by the command's name string, then each branch checks the expected type; a name whose
     * command has the wrong type is dropped without a log.
     */
    override suspend fun invoke(b: PlayerCommand) {
        Logger2.log(
            StreamSession::class.java,
            AppLogLevel.Info,
            "$tag Received a media source command. ${b.name}",
            2
        )
        val name = b.name
        when (name) {
            "changePermissions" -> {
                if (b is PermissionCommand) {
                    applyPermissions(this, listener, b.permissions, dispatcher)
                }
            }
            "enable_audio_output" -> {
                if (b is AudioOutputCommand) {
                    val enabled = b.enabled
                    playerCore.audioOutputEnabled = enabled
                    if (enabled) {
                        playerCore.enableAudioOutput()
                    } else {
                        playerCore.disableAudioOutput()
                    }
                }
            }
            "getPlaybackList" -> {
                // Launched without waiting, unlike white_light, ptz and enable_speaker, which
                // suspend until the send on the dispatcher has finished.
                GlobalScope.launch(dispatcher) {
                    connection?.sendCommand(b)
                }
            }
            "changeResolution" -> {
                val ku = connection
                // Resolution changes apply only while Streaming; the same quality fills both
                // quality slots of the request.
                if (b is ResolutionCommand && ku != null && state == ConnectionState6.Streaming) {
                    val c1 = b.resolution
                    ku.selectChannel(channelRequest(ChannelType.Live, toQuality(c1), toQuality(c1)))
                }
            }
            "replay" -> {
                val ku = connection
                if (b is ReplayCommand && ku != null) {
                    // The mic flag is cleared without calling setMicActive, so the encoder is not
                    // stopped here.
                    playerCore.setAudioEnabled(!b.muted)
                    micActive = false
                    selectReplayChannel(b, ku)
                }
            }
            "white_light" -> {
                withContext(dispatcher) {
                    connection?.sendCommand(b)
                }
            }
            "ptz" -> {
                withContext(dispatcher) {
                    connection?.sendCommand(b)
                }
            }
            "seek" -> {
                val ku = connection
                if (b is SeekCommand && ku != null) {
                    seekReplay(b, ku)
                }
            }
            "stop" -> {
                // Runs the full disconnect and teardown on the dispatcher before invoke returns.
                withContext(dispatcher) {
                    disconnect()
                }
            }
            "enable_speaker" -> {
                withContext(dispatcher) {
                    connection?.sendCommand(b)
                }
            }
            "playLive" -> {
                val ku = connection
                val typeMatched = b is LiveCommand
                Logger2.log(
                    StreamSession::class.java,
                    AppLogLevel.Info,
                    "$tag Current state: ${state.name}, connection.connected: ${ku?.isConnected()}, command.isTypeMatched=$typeMatched",
                    2
                )
                // Live selection needs a connection and one of these three states;
                // selectLiveChannel then applies its own state check.
                if (typeMatched && ku != null &&
                    state.isOneOf(ConnectionState6.Connected, ConnectionState6.Buffering, ConnectionState6.Streaming)
                ) {
                    val live = b as LiveCommand
                    playerCore.setAudioEnabled(!live.muted)
                    micActive = live.enableMic
                    selectLiveChannel(live, ku)
                }
            }
            "enable_mic" -> {
                if (b is MicCommand) {
                    setMicActive(b.enabled)
                }
            }
            else -> Logger2.warn(
                StreamSession::class.java,
                "$tag An unsupported command was received. Command: $name",
                null,
                2
            )
        }
    }

    override suspend fun getPlayerStats(): Any = playerCore.getStats()

    /**
     * Sequence: claim the Connecting state, tear down any old connection, build a new one, record
     * this coroutine's job, connect, authenticate, publish, then start the background jobs; every
     * failure ends in Error.
     */
    override suspend fun connect(h: SessionContext, d: ConnectParams) {
        val y = deviceInfoLock.withLock {
            state.also {
                if (it.isNoneOf(ConnectionState6.Connecting, ConnectionState6.Connected)) {
                    updateState(ConnectionState6.Connecting)
                }
            }
        }
        // y is the state read before the update, so the call returns only if it was already
        // Connecting or Connected.
        if (y.isOneOf(ConnectionState6.Connecting, ConnectionState6.Connected)) {
            AppLogLevel.warn(
                "$tag The status of the ${StreamSession::class.simpleName} is $y, and there is no need to call connect().",
                6, null, null
            )
            return
        }
        // The old connection is torn down before a new one is built; this also cancels an earlier
        // connect coroutine still running.
        if (connection != null) teardown()
        // Runs before the try block; an exception from building the connection sets Error and
        // leaves connect.
        val impl = try {
            createConnection()
        } catch (e: Throwable) {
            Logger2.error(StreamSession::class.java, "$tag Failed to create connection. cause: $e", null, 2)
            updateState(ConnectionState6.Error)
            return
        }
        if (impl == null) {
            AppLogLevel.warn("$tag No connection created!", 6, null, null)
            updateState(ConnectionState6.Error)
            return
        }
        // Only clears connectionJob if it still belongs to this call, so a finishing earlier
        // connect cannot erase a later one's job.
        val job = coroutineContext.job
        job.invokeOnCompletion {
            if (connectionJob === job) connectionJob = null
        }
        deviceInfoLock.withLock { connectionJob = job }
        impl.setListener(this)
        impl.addListener(this)
        // Stats flags and timestamps restart for each new connection.
        statsTracker.stalled = false
        statsTracker.started = false
        statsTracker.reported = false
        statsTracker.startTime = 0L
        statsTracker.lastTime = 0L
        try {
            // On a false result the new connection is released; connection was never assigned, so
            // nothing else needs undoing.
            if (!impl.connect()) {
                impl.release()
                AppLogLevel.error(2, null, "$tag Failed to connect to device.", StreamSession::class.simpleName)
                updateState(ConnectionState6.Error)
                return
            }
            AppLogLevel.print(
                AppLogLevel.Info,
                "$tag Successfully created a P2P connection.",
                StreamSession::class.simpleName,
                2
            )
            AppLogLevel.print(
                AppLogLevel.Info,
                "$tag Sending authentication information to device.",
                StreamSession::class.simpleName,
                2
            )
            if (!impl.authenticate()) {
                impl.release()
                AppLogLevel.error(2, null, "$tag Authentication failed.", StreamSession::class.simpleName)
                updateState(ConnectionState6.Error)
                return
            }
            AppLogLevel.print(AppLogLevel.Info, "$tag Authentication passed.", StreamSession::class.simpleName, 2)
            connection = impl
            updateState(ConnectionState6.Connected)
            playerCore.start()
            // Resolves connection when each chunk is encoded, so audio encoded after teardown is
            // not sent anywhere.
            eventSink.onEncoded = { data -> connection?.sendAudio(data) }
            // Runs in GlobalScope on its own dispatcher, outside connect's job, so teardown stops
            // it through reportJob rather than through connectionJob.
            val speedJob = GlobalScope.launch(DispatcherFactory.create(1, "camapp.player.network.report")) {
                reportNetworkSpeed()
            }
            speedJob.invokeOnCompletion {
                Logger2.log(StreamSession::class.java, AppLogLevel.Info, "$tag Network speed report job is stopped.", 2)
            }
            reportJob = speedJob
            // The receive loop is also outside connect's job and runs until startReceiving
            // returns.
            GlobalScope.launch(DispatcherFactory.create(4, "camapp.connection.p2p")) {
                impl.startReceiving()
            }
        } catch (e: Throwable) {
            impl.release()
            if (connection === impl) connection = null
            Logger2.error(StreamSession::class.java, "$tag Failed to connect to device. cause: $e", null, 2)
            updateState(ConnectionState6.Error)
        }
    }

    // Feeds the speed counter every 100 ms while the job is active.
    private suspend fun reportNetworkSpeed() {
        Logger2.log(StreamSession::class.java, AppLogLevel.Info, "$tag Network speed report job is started.", 2)
        // The loop ends once the job is cancelled; delay also throws on cancellation.
        while (coroutineContext.isActive) {
            speedReporter.record(0L)
            delay(100L)
        }
    }

    /**
     * A timeout sets Error before the event is passed to cloudQuery.
     */
    override suspend fun onNetworkTimeout(g: Long, w: Long) {
        Logger2.log(
            StreamSession::class.java,
            AppLogLevel.Info,
            "$tag NetworkTimeout: congestionStartAt: $g, congestionDuration: $w",
            2
        )
        updateState(ConnectionState6.Error)
        cloudQuery.onTimeout(g, w)
    }

    /**
     * A media sink is attached without touching stats or state; any other media info, audio
     * channel info included, marks data as received and moves to Streaming.
     */
    override suspend fun onMediaChanged(rz: MediaInfo) {
        if (rz is MediaSink2) {
            attachMediaSink(this, rz)
            return
        }
        if (rz is AudioChannelInfo) {
            audioChannelInfo = rz
            val a0 = micActive
            // Applies a mic flag that a command changed while the encoder was left as it was.
            if (a0 != micRequested) setMicActive(a0)
        }
        statsTracker.markReceived()
        updateState(ConnectionState6.Streaming)
    }

    override suspend fun onNetworkCongested(g: Long) {
        Logger2.log(StreamSession::class.java, AppLogLevel.Info, "$tag NetworkCongested: timestamp: $g", 2)
        updateState(ConnectionState6.Buffering)
        cloudQuery.post(CongestionEvent(cloudQuery.sessionId as String, g))
    }

    /**
     * The current entry's name is read before the flush, and the result wraps the flush result
     * with code 0.
     */
    override suspend fun stopRecord(): Any {
        val name = (commandQueue.current as QueueEntry?)?.name
        val t = commandQueue.flush()
        return UserInfo2Wrapper(0, t, name)
    }

    override suspend fun requestMediaInfo(g: String): Any {
        val t = commandQueue.open(g)
        return UserInfo2Wrapper(0, t, g)
    }

    override suspend fun onNetworkRecovered(g: Long, w: Long) {
        Logger2.log(
            StreamSession::class.java,
            AppLogLevel.Info,
            "$tag NetworkRecovered: congestionStartAt: $g, congestionDuration: $w",
            2
        )
        updateState(ConnectionState6.Streaming)
        cloudQuery.post(RecoveryEvent(g, w, cloudQuery.sessionId as String))
    }

    /**
     * The argument is ignored; any disconnect callback ends in Disconnected.
     */
    override suspend fun onDisconnected(integer: Int?) {
        updateState(ConnectionState6.Disconnected)
    }

    /**
     * Order matters: pending frames are flushed, the connect coroutine is stopped, then connection
     * and player core are released, the mic is stopped, and the speed job is cancelled before its
     * counter is reset.
     */
    suspend fun teardown() {
        commandQueue.flush()
        // Cancel the connect coroutine, unless teardown runs inside it, and wait for it before
        // releasing the connection, so it cannot keep using a released one.
        val current = coroutineContext[Job]
        // Joining an ancestor from within would never finish, since the ancestor waits for its own
        // children, so only a foreign connect job is cancelled and awaited.
        connectionJob?.let { if (current == null || !it.isSelfOrAncestorOf(current)) it.cancelAndJoin() }
        connectionJob = null
        connection?.release()
        connection = null
        playerCore.release()
        // Launches the encoder stop without waiting for it.
        setMicActive(false)
        micActive = false
        audioChannelInfo = null
        reportJob?.cancelAndJoin()
        reportJob = null
        speedReporter.reset()
    }

    /**
     * Walks down the child tree: with connect job J and its child K, J.isSelfOrAncestorOf(K) is
     * true, so teardown running in K leaves J alone.
     */
    private fun Job.isSelfOrAncestorOf(job: Job): Boolean =
        this === job || children.any { it.isSelfOrAncestorOf(job) }

    /**
     * Prefers a LAN connection from the registry, falls back to UPnP, and returns null when
     * neither can be built.
     */
    private suspend fun createConnection(): MediaConnection? {
        var lanConnection: MediaConnection? = null
        val lanDevice = LanDeviceRegistry.find(deviceInfo.deviceId)
        if (lanDevice != null) {
            Logger2.log(StreamSession::class.java, AppLogLevel.Info, "$tag Creating a LAN connection($lanDevice).", 2)
            // The signed-in account's user id wins; deviceInfo.userId is used only when no account
            // or id is available.
            val userId = (AppServices.instance.accountProvider as AccountProvider).currentAccount()?.userId
                ?: deviceInfo.userId
            lanConnection = createP2pConnection(
                "${deviceInfo.deviceId}_0",
                lanDevice.host,
                lanDevice.port,
                lanDevice.key,
                userId,
                cloudQuery
            )
        }
        if (lanConnection != null) {
            return lanConnection
        }
        return createUpnpConnection()
    }

    override suspend fun onStreamResumed() {
        statsTracker.markReceived()
        updateState(ConnectionState6.Streaming)
    }

    private suspend fun createUpnpConnection(): MediaConnection? {
        // Both the address and the token must be present, or no UPnP connection is tried.
        val address = deviceInfo.upnpAddress.get() as String?
        val token = deviceInfo.upnpToken.get() as String?
        if (address != null && token != null) {
            Logger2.log(StreamSession::class.java, AppLogLevel.Info, "$tag Creating an UPnP connection($address).", 2)
            val parts = address.split(":")
            if (parts.size == 2) {
                val host = parts[0]
                val port = parts[1].toInt()
                val userId = (AppServices.instance.accountProvider as AccountProvider).currentAccount()?.userId
                    ?: deviceInfo.userId
                return createP2pConnection("${deviceInfo.deviceId}_0", host, port, token, userId, cloudQuery)
            }
        }
        return null
    }

    suspend fun selectLiveChannel(command: LiveCommand, conn: MediaConnection) {
        // Proceeds only when the state is none of the listed ones, for example Connected,
        // Buffering or Streaming.
        if (!state.isNoneOf(
                ConnectionState6.Error,
                ConnectionState6.Disconnected,
                ConnectionState6.Disconnecting,
                ConnectionState6.Idle,
                ConnectionState6.Connecting
            )
        ) {
            AppLogLevel.warn("$tag Ignore select-channel command when state is $state!", 6, null, null)
            return
        }
        val request = channelRequest(ChannelType.Live, toQuality(command.resolution), toQuality(command.resolution))
        val success = conn.selectChannel(request)
        Logger2.log(
            StreamSession::class.java,
            AppLogLevel.Info,
            "$tag Select channel. Type -> Live, Quality -> ${toQuality(command.resolution)} Success -> $success",
            2
        )
    }

    suspend fun selectReplayChannel(command: ReplayCommand, conn: MediaConnection) {
        if (!state.isNoneOf(
                ConnectionState6.Error,
                ConnectionState6.Disconnected,
                ConnectionState6.Disconnecting,
                ConnectionState6.Idle,
                ConnectionState6.Connecting
            )
        ) {
            return
        }
        // Buffering is set before the request, so the next media callback moves the state back to
        // Streaming.
        updateState(ConnectionState6.Buffering)
        val request = channelRequest(
            ChannelType.Replay,
            VideoQuality.Auto,
            VideoQuality.Auto,
            command.startTimeMs / 1000L
        )
        val success = conn.selectChannel(request)
        Logger2.log(
            StreamSession::class.java,
            AppLogLevel.Info,
            "$tag Select channel. Type -> Replay. startTimeMs -> ${command.startTimeMs} Success -> $success",
            2
        )
    }

    /**
     * Sends the same replay request as selectReplayChannel; only the log text differs.
     */
    suspend fun seekReplay(command: SeekCommand, conn: MediaConnection) {
        if (!state.isNoneOf(
                ConnectionState6.Error,
                ConnectionState6.Disconnected,
                ConnectionState6.Disconnecting,
                ConnectionState6.Idle,
                ConnectionState6.Connecting
            )
        ) {
            return
        }
        updateState(ConnectionState6.Buffering)
        val request = channelRequest(
            ChannelType.Replay,
            VideoQuality.Auto,
            VideoQuality.Auto,
            command.startTimeMs / 1000L
        )
        val success = conn.selectChannel(request)
        Logger2.log(
            StreamSession::class.java,
            AppLogLevel.Info,
            "$tag Select channel. Type -> Replay Seek. startTimeMs -> ${command.startTimeMs} Success -> $success",
            2
        )
    }

    /**
     * Not suspending: the listener is called on the caller's thread, and the stats tracker gets
     * the dispatcher for its own work.
     */
    override fun onPlaybackTick(l: Long) {
        listener?.onTick(this, l)
        statsTracker.onTick(l, dispatcher)
    }

    /**
     * Each frame is counted for speed, queued, then handed to the player core, in that order.
     */
    override suspend fun onPlaybackInfo(g: MediaFrame, i: Int) {
        speedReporter.record(i.toLong())
        commandQueue.enqueue(g)
        playerCore.feed(g)
    }
}
