/*
 * Runs one doorbell ring call that may use an audio relay channel, a video relay channel, or both.
 * Each connect call opens and authenticates one channel, starts the shared AvSynchronizer once,
 * and streams on the IO dispatcher. Incoming frames go to the byte counter, the recorder and the
 * engine, and byte counts go on to the listener and the watchdog. Commands switch the mic,
 * speaker, audio output and audio-only mode, or decline the call. Every state change goes through
 * transitionState, which swaps the state on the main dispatcher under a mutex and reports it on a
 * single-task call dispatcher; disconnect tears the whole session down.
 */
package app.player3

import app.command.Command
import app.command.ChangePermissionsCommand
import app.command.DeclineCallCommand
import app.command.SetFlagCommand
import app.command.MicStateCommand
import app.command.SpeakerMuteCommand
import app.coroutines.AppDispatchers
import app.device7.DeviceModel2
import app.live2.Renderer
import app.media.frame.Frame
import app.transport.Channel
import app.player.ConnectOptions
import app.params.MediaPlayerSourceRingCallConnectionParams
import app.player.CodecInfoListener
import app.player.MediaPlayerPreferences
import app.player2.AudioInput
import app.player2.AvSynchronizer
import app.player2.CodecSelectMode
import app.player2.MediaPlayerError
import app.player2.MediaPlayerErrorType
import app.player2.MediaRecorderRecordResult
import app.player2.MediaSource
import app.player2.forwardPermissions
import app.player2.Nvt3Recorder
import app.player2.PlayerState
import app.player2.checkRecordPermission
import app.player2.SourceListener
import streaming.RelayClientApi
import app.relay.RelayClientFactory
import streaming.ProtocolErrorCode
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext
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
import kotlinx.serialization.json.Json
import logging.Logger
import sdk.SdkCore
import streaming.AudioChannelInfo
import streaming.CallType
import streaming.ChannelEventPublisher
import streaming.ChannelIdRequest
import streaming.ChannelInfoSink
import streaming.ChannelNotAuthenticatedException
import streaming.MessageErrorSupplier
import streaming.ExtraChannelInfo
import streaming.MediaChannelInfo
import streaming.MediaSink
import streaming.PlayerController
import streaming.QualitySink
import streaming.Recorder
import streaming.SpeedCounter
import streaming.StreamTimeoutListener
import streaming.StreamTimeoutMonitor

/**
 * Ring call session.
 *
 * @param device Device model instance.
 * @param view Video view.
 */
internal class RingCallSession(
    private val device: DeviceModel2,
    view: Renderer,
    private val sessionId: Int,
    val sessionConfig: MediaPlayerPreferences,
    connectionObserver: CodecInfoListener,
    private val callback: ChannelEventPublisher?
) : MediaSource,
    MediaSink,
    QualitySink,
    ChannelInfoSink,
    Recorder,
    PlayerController,
    StreamTimeoutListener {

    /**
     * Get the tag for logging.
     */
    private val logTag by lazy { "[RingCall_${device.serialNumber}_$sessionId]" }

    // Current player state.
    override var state: PlayerState = PlayerState.Idle
    /**
     * Exposed only through the priority property.
     */
    private val PRIORITY = 500

    // Recorder of the stream.
    private val recorder = Nvt3Recorder()

    /**
     * Set by connect for the audio channel type. The encoder handler reads it each time a frame is
     * sent, and decline_call treats null as having no audio channel.
     */
    private var audioChannel: RelayClientApi? = null
    /**
     * Started by startTalk with the sample rate and channel count of the last AudioChannelInfo.
     * Its frames reach audioChannel through the handler that connect installs.
     */
    private val encoder: AudioInput = AudioInput("${device.serialNumber}_$sessionId")
    /**
     * Set by connect for the video channel type. Both audio_only and disconnect clear it.
     */
    private var videoChannel: RelayClientApi? = null
    /**
     * Every frame reaches it through onFrame. connect starts it once, after the first successful
     * authentication, and disconnect stops it.
     */
    private val engine = AvSynchronizer(device.serialNumber, sessionId, view, CodecSelectMode.pickSelectMode(device, sessionId), sessionConfig, connectionObserver)
    /**
     * Runs keepAliveLoop. jobLock keeps it to one job, and both its completion handler and
     * disconnect set it back to null.
     */
    private var speedReportJob: Job? = null

    /**
     * Counts the received bytes and reports the speed to this session's record.
     */
    private val speedCounter: SpeedCounter = SpeedCounter(this)

    // Monitors the stream for timeouts.
    private val watchdog: StreamTimeoutMonitor = StreamTimeoutMonitor(2000L, 8000L, this)
    /**
     * Receives state, error, speed and permission reports; while it is null, each safe call drops
     * the report.
     */
    private var listener: SourceListener? = null

    // Lock for serialize state mutation.
    private val stateMutex = Mutex()

    // Guards the one-time start of the engine.
    private val startLock = ReentrantLock()

    // Guards the creation of the speed report job.
    private val jobLock = ReentrantLock()

    // Audio channel info used to start talking.
    private var channelInfo: AudioChannelInfo? = null

    // ==========================================================================================
    // Call specific variables
    // ==========================================================================================

    // The flag for muting the sound output from device.
    private var speakerMuted = false // Valued by command: enable_speaker
        set(value) {
            // Assigned on callContext by the enable_speaker branch.
            field = value
            // The engine gets the flag value unchanged, so muting the speaker (true) calls
            // setSyncEnabled(true).
            engine.setSyncEnabled(value)
        }

    // The flag for using mic as audio input.
    private var micEnabled = false // Valued by command: enable_mic
        set(value) {
            // Each assignment starts or stops talking, even when the value has not changed, so
            // disconnect setting false always launches stopTalk.
            field = value
            // Kept equal to micEnabled here and cleared again in disconnect.
            micOn = value
            if (value) {
                // Does nothing but log if no AudioChannelInfo has arrived yet; onTransfer calls
                // startTalk again when that info comes in while the mic is enabled.
                startTalk()
            } else {
                stopTalk()
            }
        }

    /**
     * Written only here and in the micEnabled setter.
     */
    private var micOn = false
    /**
     * Tasks dispatched here run one at a time, so listener callbacks and the speaker switch never
     * run alongside each other.
     */
    private val callContext = Dispatchers.Default.limitedParallelism(1)

    /**
     * Only the audio_only command writes it, setting it true; connect's end-of-channel check reads
     * it.
     */
    private var audioOnly = false

    /**
     * Set once the engine has been started after authentication.
     */
    private var authenticated = false

    /**
     * Launches encoder.start without waiting for it, using the stored channel info as it was when
     * startTalk was called.
     */
    private fun startTalk() {
        val info = channelInfo
        if (info != null) {
            GlobalScope.launch(AppDispatchers.dispatcher()) {
                encoder.start(info.sampleRate, info.channels)
            }
        } else {
            Logger.warning("$logTag Ignore startTalk when audioChannelInfo is null!")
        }
    }
    /**
     * Launches encoder.stop without waiting, and does so even when talking was never started.
     */
    private fun stopTalk() {
        GlobalScope.launch(AppDispatchers.dispatcher()) {
            encoder.stop()
        }
    }
    /**
     * Keep alive of the session.
     */
    private suspend fun keepAliveLoop() {
        // Ends once speedReportJob is cancelled, because isActive turns false and delay throws on
        // cancellation.
        while (coroutineContext.isActive) {
            // Calls countBytes with zero every 100 ms, so the counter is still invoked while no
            // frames arrive.
            speedCounter.countBytes(0L)
            delay(100L)
        }
    }
    /**
     * Callers may run on any dispatcher; the state is only swapped on Main.immediate while
     * stateMutex is held.
     */
    private suspend fun transitionState(newState: PlayerState) {
        // Reads state before taking the lock, so under concurrent transitions the logged old name
        // can differ from the oldState passed to the listener.
        Logger.debug("$logTag State change: ${state.name} -> ${newState.name}")
        withContext(Dispatchers.Main.immediate) {
            stateMutex.withLock {
                val oldState = state
                state = newState
                // The listener runs in a separate coroutine on callContext, so it never runs while
                // stateMutex is held and cannot block the main thread.
                GlobalScope.launch(callContext) {
                    listener?.onStateChanged(this@RingCallSession, oldState, newState)
                }
            }
        }
    }

    /**
     * Not a suspend function, so each handled code launches a coroutine that first reports the
     * mapped error and then disconnects. Codes other than these three are only logged.
     */
    override fun onErrorCode(code: Int) {
        Logger.debug("$logTag Received error code from tran server. code: $code", tag = RingCallSession::class.simpleName)
        if (code == ProtocolErrorCode.ThreeMinutesTimeout.value) {
            // Reached the max duration of ring call.
            GlobalScope.launch {
                listener?.onError(
                    this@RingCallSession,
                    MediaPlayerError(MediaPlayerErrorType.RingCallReachedMaxDuration)
                )
                disconnect()
            }
        } else if (code == ProtocolErrorCode.CameraLostConnection.value) {
            GlobalScope.launch {
                listener?.onError(
                    this@RingCallSession,
                    MediaPlayerError(MediaPlayerErrorType.CameraLostConnection)
                )
                disconnect()
            }
        } else if (code == ProtocolErrorCode.LoginSessionClosed.value) {
            GlobalScope.launch {
                listener?.onError(
                    this@RingCallSession,
                    MediaPlayerError(MediaPlayerErrorType.PlaySessionAlreadyClosed)
                )
                disconnect()
            }
        }
    }
    /**
     * Moves the state only from Connecting. A transfer start in any other state, such as
     * Streaming, leaves the state as it is.
     */
    override suspend fun onTransferStart() {
        Logger.debug("$logTag Transfer start.", tag = RingCallSession::class.simpleName)
        // Transitions state from Connecting to Connected when transfer starts.
        if (state == PlayerState.Connecting) {
            transitionState(PlayerState.Connected)
        }
    }
    /**
     * Only reports; it neither disconnects nor changes state. Reasons other than these two,
     * including LoginSessionClosed, are only logged.
     */
    override suspend fun onStopReason(reason: Int?) {
        Logger.debug("$logTag Transfer stopped for reason: $reason", tag = RingCallSession::class.simpleName)
        if (reason == ProtocolErrorCode.CameraLostConnection.value) {
            listener?.onError(this, MediaPlayerError(MediaPlayerErrorType.CameraLostConnection))
        } else if (reason == ProtocolErrorCode.ThreeMinutesTimeout.value) {
            listener?.onError(this, MediaPlayerError(MediaPlayerErrorType.RingCallReachedMaxDuration))
        }
    }
    /**
     * The payload size is counted before the frame reaches the recorder and the engine.
     */
    override suspend fun onFrame(frame: Frame, payloadSize: Int) {
        speedCounter.countBytes(payloadSize.toLong())
        recorder.writeFrame(frame)
        engine.onFrame(frame)
    }
    /**
     * speedCounter was built with this session as its sink, so the counts it reports come back
     * here.
     */
    override fun record(bytes: Long) {
        listener?.onNetworkSpeed(this, bytes)
        // The listener is told first, then the watchdog gets the same count on the call dispatcher.
        watchdog.onData(bytes, callContext)
    }
    override val priority: Int get() = PRIORITY
    /**
     * Picks the branch by command name and then checks the command type, so a known name carrying
     * the wrong command class does nothing.
     */
    override suspend fun handleCommand(command: Command) {
        Logger.debug("$logTag Received a media source command. ${command.name}", tag = RingCallSession::class.simpleName)
        when (command.name) {
            "changePermissions" -> {
                if (command is ChangePermissionsCommand) {
                    forwardPermissions(listener, command.permissions, callContext)
                }
            }
            "enable_audio_output" -> {
                if (command is SpeakerMuteCommand) {
                    // Disabling output sets flushing and releases the engine's resources; enabling
                    // it clears flushing and starts the engine again.
                    engine.setFlushing(!command.enabled)
                    if (command.enabled) {
                        engine.start()
                    } else {
                        engine.releaseResources()
                    }
                }
            }
            "decline_call" -> {
                if (command is DeclineCallCommand) {
                    // Send decline reason to device over the video channel when no audio channel is connected.
                    if (audioChannel == null && videoChannel != null) {
                        // The reason is attached as the video channel's last-will packet only when
                        // no audio channel exists; the audio channel already holds a
                        // ChannelIdRequest as its last will from connect.
                        val reason = command.reason
                        if (reason != null) {
                            videoChannel?.setLastWillPacket(MessageErrorSupplier(reason))
                        }
                    }
                    // Runs for every DeclineCallCommand, whether or not a reason was sent.
                    disconnect()
                }
            }
            "enable_speaker" -> {
                // The speaker flag is switched on the call dispatcher, one task at a time, so its setter and the
                // engine call run there.
                withContext(callContext) {
                    if (command is SetFlagCommand) {
                        speakerMuted = !command.enabled
                    }
                }
            }
            "audio_only" -> {
                // Set before the video channel is dropped, so when that channel's streaming ends,
                // connect's check sees audioOnly as true and does not disconnect the call.
                audioOnly = true
                videoChannel?.disconnect()
                videoChannel = null
            }
            "enable_mic" -> {
                if (command is MicStateCommand) {
                    // Goes through the setter, which starts or stops the encoder.
                    micEnabled = command.enabled
                }
            }
            else -> Logger.warning("$logTag An unsupported command was received. Command: ${command.name}", tag = RingCallSession::class.simpleName)
        }
    }

    /**
     * ExtraChannelInfo only triggers the record-permission check and returns early, so it neither
     * starts the watchdog nor changes the state.
     */
    override suspend fun onTransfer(channelInfo: MediaChannelInfo) {
        Logger.debug("$logTag Received channel info. ${Json.encodeToString(MediaChannelInfo.serializer(), channelInfo)}")
        when (channelInfo) {
            is ExtraChannelInfo -> {
                checkRecordPermission(this, channelInfo)
                return
            }
            is AudioChannelInfo -> {
                // Stored so that a later enable_mic can start the encoder with this info's sample
                // rate and channel count.
                this.channelInfo = channelInfo
                if (micEnabled) {
                    startTalk()
                } else {
                    stopTalk()
                }
            }
            else -> {}
        }

        // Every other kind of info, audio included, (re)starts the watchdog and moves the state to
        // Streaming.
        watchdog.start()

        // Last information is received for the channel, go streaming.
        transitionState(PlayerState.Streaming)
    }
    /**
     * The command string fills the third field, where stopRecording puts the file path.
     */
    override suspend fun startRecording(command: String) = MediaRecorderRecordResult(0, recorder.startRecord(command), command)
    /**
     * Called once per channel; a full call with audio and video makes two calls on the same
     * session, and they share the engine, the speed job and the state.
     */
    override suspend fun connect(callType: CallType, connectParams: ConnectOptions?) {
        // Only doorbell call is supported in current.
        if (callType != CallType.DoorbellCall) {
            throw IllegalArgumentException("Only the CallType of DoorbellCall is supported.")
        }
        if (connectParams !is MediaPlayerSourceRingCallConnectionParams) {
            throw IllegalArgumentException("Must use MediaPlayerSourceRingCallConnectionParams as connection parameters.")
        }
        // Transition the state to Connecting.
        // State is allowed to transition to Connecting from either Idle or Error.
        if (state == PlayerState.Idle || state == PlayerState.Error) {
            // A second connect made while the call is already Connected, Buffering or Streaming
            // leaves the state unchanged.
            transitionState(PlayerState.Connecting)
        }
        // The watchdog is stopped before a new channel is created. It is restarted only by the
        // channel info.
        watchdog.stop()

        val channel = RelayClientFactory.create(
            "${device.serialNumber}_$sessionId",
            connectParams.relayConfig.address,
            connectParams.relayConfig.port,
            connectParams.relayConfig.sslPort,
            SdkCore.repository.tokenStore.get()?.token.orEmpty(),
            connectParams.relayConfig.ticket,
            CallType.DoorbellCall,
            callback
        )

        // The channel type decides which field holds the new channel; only the audio channel gets
        // a ChannelIdRequest as its last-will packet.
        when (connectParams.channelType) {
            Channel.VideoChannel -> videoChannel = channel
            Channel.AudioChannel -> {
                audioChannel = channel
                channel.setLastWillPacket(ChannelIdRequest())
            }
        }
        // Through these handlers the channel delivers onErrorCode, onTransferStart, onStopReason
        // and onTransfer to this session.
        channel.setCmdHandler(this)
        channel.setInfoHandler(this)

        try {
            // A false from either connect or authenticate falls through to channel.disconnect
            // below.
            if (channel.connect()) {
                Logger.debug("$logTag Successfully created a Sampleco RingCall ${connectParams.channelType} connection.", tag = RingCallSession::class.simpleName)
                if (channel.authenticate()) {
                    Logger.debug("$logTag Authentication passed.", tag = RingCallSession::class.simpleName)
                    // Whichever channel authenticates first starts the engine; a second channel
                    // finds authenticated already true and does not start it again.
                    startLock.withLock {
                        if (!authenticated) {
                            authenticated = true
                            engine.start()
                        }
                    }
                    if (connectParams.channelType == Channel.AudioChannel) {
                        // The handler reads audioChannel at send time, so once disconnect clears
                        // it, encoder frames are dropped.
                        encoder.setHandler { frame ->
                            audioChannel?.sendMediaPacket(frame)
                        }
                    }
                    // Both channels can reach this point, and the lock lets only the first one
                    // create the speed job.
                    jobLock.withLock {
                        if (speedReportJob == null) {
                            val job = GlobalScope.launch(AppDispatchers.dispatcher()) {
                                keepAliveLoop()
                            }
                            job.invokeOnCompletion {
                                Logger.debug("$logTag Network speed report job is completed.", tag = RingCallSession::class.simpleName)
                                speedReportJob = null
                            }
                            speedReportJob = job
                        }
                    }
                    // listen blocks until the channel ends, so it runs on the IO dispatcher instead
                    // of the caller's context.
                    GlobalScope.launch(Dispatchers.IO) {
                        // Disconnects when the channel ends, unless it is the video channel of an audio-only call.
                        try {
                            channel.startStreaming(this@RingCallSession)
                            // Because && binds tighter than ||, the audio channel always
                            // disconnects the call when it ends. A channel still held in
                            // videoChannel never does. A channel held in neither field, for
                            // example after disconnect cleared both, disconnects only while
                            // audioOnly is false.
                            if (channel != videoChannel && !audioOnly || channel == audioChannel) {
                                disconnect()
                            }
                        } catch (ex: ChannelNotAuthenticatedException) {
                            if (channel != videoChannel && !audioOnly || channel == audioChannel) {
                                disconnect()
                            }
                        } catch (ex: Throwable) {
                            if (channel != videoChannel && !audioOnly || channel == audioChannel) {
                                disconnect()
                                // Only unexpected errors leave the session in Error after
                                // disconnect has already moved it to Disconnected; a
                                // ChannelNotAuthenticatedException ends in Disconnected.
                                transitionState(PlayerState.Error)
                            }
                        }
                    }
                    // Returning here skips the Error transition below, because the session is now
                    // streaming on the IO coroutine.
                    return
                }
            }
            // Reached when either connect or authenticate returned false, yet both cases log an
            // authentication failure.
            channel.disconnect()
            Logger.error("$logTag Authentication failed.", tag = RingCallSession::class.simpleName)
        } catch (ex: Throwable) {
            Logger.debug("$logTag Failed to connect RingCall ${connectParams.channelType} channel. cause: $ex", tag = RingCallSession::class.simpleName)
        }
        // A failed second channel does not override a live call. For example, with video Streaming
        // and the audio connect failing, the state stays Streaming.
        if (state.isNoneOf(PlayerState.Connected, PlayerState.Buffering, PlayerState.Streaming)) {
            transitionState(PlayerState.Error)
        }
    }
    override suspend fun saveScreenshot() = engine.saveScreenshot()
    /**
     * Can be called several times, from commands, error codes and the end of streaming. Each call
     * repeats the teardown and ends in Disconnected.
     */
    override suspend fun disconnect() {
        if (state.isNoneOf(PlayerState.Disconnecting, PlayerState.Disconnected)) {
            transitionState(PlayerState.Disconnecting)
        }
        // Stops recording.
        recorder.stopRecord()
        engine.stop()

        // The setter launches stopTalk, so the encoder is stopped as well as the flag being
        // cleared.
        micEnabled = false  // Make sure mic is NOT ON.
        micOn = false
        channelInfo = null

        // Resets channels
        audioChannel?.disconnect()
        audioChannel = null
        videoChannel?.disconnect()
        videoChannel = null

        // Waits for keepAliveLoop to finish before resetting the counter, so no zero-byte count
        // lands after the reset.
        speedReportJob?.cancelAndJoin()
        speedReportJob = null
        speedCounter.reset()

        transitionState(PlayerState.Disconnected)
    }

    /**
     * The session id doubles as the channel id.
     */
    override val channelId: Int get() {
        return sessionId
    }

    override suspend fun onTrigger(timestamp: Long) {
        Logger.debug("$logTag NetworkCongested: timestamp: $timestamp", tag = RingCallSession::class.simpleName)
        // A congestion report moves the call to Buffering whatever the current state is.
        transitionState(PlayerState.Buffering)
        callback?.publishCongestion(timestamp)
    }

    override suspend fun onRecovered(congestionStartAt: Long, congestionDuration: Long) {
        Logger.debug("$logTag NetworkRecovered: congestionStartAt: $congestionStartAt, congestionDuration: $congestionDuration", tag = RingCallSession::class.simpleName)
        // Network recovered, back to streaming state.
        transitionState(PlayerState.Streaming)
        callback?.publishNetworkRecovered(congestionStartAt, congestionDuration)
    }

    /**
     * The listener is replaced without any lock, and calls already launched read the field only
     * when they run.
     */
    override fun setListener(listener: SourceListener?) {
        this.listener = listener
    }

    override suspend fun onTimeout(congestionStartAt: Long, congestionDuration: Long) {
        Logger.debug("$logTag NetworkRecovered: congestionStartAt: $congestionStartAt, congestionDuration: $congestionDuration", tag = RingCallSession::class.simpleName)
        // Moves to Error and publishes the timeout, but neither disconnects nor stops the
        // channels.
        transitionState(PlayerState.Error)
        callback?.publishNetworkTimeout(congestionStartAt, congestionDuration)
    }
    override suspend fun stopRecording(): MediaRecorderRecordResult {
        // Read before stopRecord, so the result carries the path of the recording that is being
        // stopped.
        val filePath = recorder.getFilePath()
        return MediaRecorderRecordResult(0, recorder.stopRecord(), filePath)
    }
}
