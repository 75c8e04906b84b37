/*
 * Runs one RTC playback session for a device stream, identified by sid. connect checks streaming
 * availability, loads channel credentials, creates a channel handle through RtcChannelManager, and
 * then replays any play command that arrived too early. handleCommand sends speaker, PTZ, light,
 * mic and resolution actions to that handle, and the recording methods drive a per-channel media
 * recorder. rtcLoggedIn (guarded by mutex) lets disconnect stop a connect that is still running.
 * The speaker is enabled only when muted is false and firstFrameRendered is true, and every state
 * change goes through updateState on the main thread.
 */
package unnamed

import io.agora.rtc2.AgoraMediaRecorder
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Owns at most one channel handle in rtcChannel at a time, because connect releases the previous
 * handle before it creates another.
 */
class ConnectionSession(
    private val context: DeviceInfo,
    internal val deps: VideoRenderer2,
    private val sid: Int,
    private val config: CallConfig?,
    private val engine: PlaybackStats,
    private val listener: Action2
) : ConnectionOwner {

    /**
     * Returns the fixed eventHandlerId, not the CallType stored in type.
     */
    override fun getType(): Int {
        return eventHandlerId
    }

    override fun getSid(): Int {
        return sid
    }

    override fun setState(state: ConnectionState6) {
        this.state = state
    }

    override fun getState(): ConnectionState6 {
        return state
    }

    override fun setDelegate(delegate: PlayerListener2?) {
        listenerDelegate = delegate
        logger.info("setDelegate $delegate")
    }

    /**
     * Chooses a branch by the action string and narrows the command with as?; enable_speaker and
     * playLive drop a wrong type silently, while enable_mic and changeResolution log a warning.
     * Only the speaker, ptz and white_light branches switch to the single-thread dispatcher; the
     * others run on the caller's context.
     */
    override suspend fun handleCommand(command: PlayerCommand) {
        val action = command.action
        logger.info("Received a media source command. $action")

        when (action) {
            "enable_speaker" -> {
                // handle sound command
                withContext(dispatcher) {
                    // return@withContext leaves only the block, so a wrong command type leaves
                    // muted unchanged and syncs nothing.
                    val enable = (command as? EncodeOptions)?.speaker ?: return@withContext
                    // Even with speaker=true, syncRemoteSpeaker passes false until the first frame
                    // arrives; muted=false and firstFrameRendered=false give enable=false.
                    muted = !enable
                    syncRemoteSpeaker("SpeakerMuted:$muted")
                }
            }

            "playLive" -> {
                val playCommand = command as? EncodeOptions ?: return
                val channelParam = rtcChannel?.info?.channelName

                // Caches the command while there is no channel name or while state is, for
                // example, Connecting; a later playLive overwrites an earlier cached one. The job
                // launched at the end of connect replays it, and the first remote frame clears it.
                if (channelParam == null || state.isNoneOf(
                        ConnectionState6.Connected,
                        ConnectionState6.Buffering,
                        ConnectionState6.Streaming
                    )
                ) {
                    pendingPlayCommand = playCommand
                    logger.info(
                        "channelName is null, cache the play live command for later use, state:${state.name}."
                    )
                    return
                }

                val channel = PlaybackAction.Live
                val resolution = playCommand.resolution

                logger.info(
                    "Select channel res:${resolution.name}, speaker:${playCommand.speaker}, mic:${playCommand.mic}."
                )

                // The same resolution sets both the video and the audio stream resolution.
                val controller = Diagnostics.buildStreamRequest(
                    channel = channel,
                    videoResolution = resolution.toStreamResolution(),
                    audioResolution = resolution.toStreamResolution()
                )

                // The engine records the request before it is sent to the device.
                engine.setStreamRequest(controller)

                val request = SwitchChannelRequest(
                    channelParam,
                    controller.encode()
                )

                context.commandChannel.sendRequest(request, 30000L)

                // Applied after the switch request is sent, so the stored speaker choice is in
                // place for the first-frame sync.
                muted = !playCommand.speaker
                syncRemoteSpeaker("SpeakerMuted:$muted")
            }

            "ptz" -> {
                // handle ptz command
                withContext(dispatcher) {
                    // Forwarded unchanged; if no channel exists, the command is dropped with no
                    // log.
                    rtcChannel?.sendPtzCommand(command)
                }
            }

            "white_light" -> {
                withContext(dispatcher) {
                    rtcChannel?.sendWhiteLightCommand(command)
                }
            }

            "stop" -> {
                // Unlike disconnect, this leaves rtcLoggedIn and pendingJob untouched and goes
                // straight to Disconnected.
                releaseChannel("StopCommand")
                updateState(ConnectionState6.Disconnected)
            }

            "enable_mic" -> {
                // handle mic command
                val micCommand = command as? MicStateCommand
                if (micCommand == null) {
                    logger.warning("Unknown mic command $command!")
                    return
                }

                val enable = micCommand.enabled
                logger.info("Enable mic enable=$enable.")
                // Stored even without a channel, because the { micEnabled } lambda given to
                // createChannel reads it when the next channel is made.
                this.micEnabled = enable
                rtcChannel?.enableMic(enable)
            }

            "changeResolution" -> {
                // handle resolution command
                val channelParam = rtcChannel?.info?.channelName
                // Unlike playLive, a resolution change is not cached when there is no channel
                // name; it is dropped with a warning.
                if (command !is ResolutionCommand || channelParam == null) {
                    logger.warning("Unknown select channel command $command!")
                    return
                }
                val resolution = command.resolution
                logger.info("Select channel res:${resolution.name}.")

                val controller = Diagnostics.buildStreamRequest(
                    channel = PlaybackAction.Live,
                    videoResolution = resolution.toStreamResolution(),
                    audioResolution = resolution.toStreamResolution()
                )

                engine.setStreamRequest(controller)

                val request = SwitchChannelRequest(channelParam, controller.encode())
                context.commandChannel.sendRequest(request, 30000L)
            }

            "enable_audio_output" -> {
                // Accepted without any action or warning, unlike the else branch.
                return
            }

            else -> {
                logger.warning("An unsupported command was received. Command: $action")
                return
            }
        }
    }

    /**
     * Clears rtcLoggedIn first, so a running connect sees it at its later checks and stops. It
     * then cancels the replay job and walks the state through Disconnecting to Disconnected around
     * the release.
     */
    override suspend fun disconnect() {
        mutex.withLock {
            rtcLoggedIn = false
        }
        logger.info("disconnect")
        cancelPendingJob()
        updateState(ConnectionState6.Disconnecting)
        releaseChannel("Disconnect")
        updateState(ConnectionState6.Disconnected)
    }

    override suspend fun connect(type: CallType, params: RequestParams) {
        mutex.withLock {
            rtcLoggedIn = true
        }
        // Resetting the flag keeps the speaker off until the new channel reports its first frame.
        firstFrameRendered = false

        // Runs before the duplicate-call check, so each call fetches the device status again.
        if (!checkRtsaAvailable()) {
            updateState(ConnectionState6.Error)
            return
        }

        val state = mutex.withLock { this.state }
        // Only Connecting and Connected reject the call; other states such as Error or
        // Disconnected go on to reconnect.
        if (state.isOneOf(ConnectionState6.Connecting, ConnectionState6.Connected)) {
            logger.warning(
                "Ignore duplicated calls: current state:${this.state.name}.",
            )
            return
        }

        updateState(ConnectionState6.Connecting)

        this.type = type
        engine.setPlayerType("Agora.RTC")

        // The loader receives a lambda that reads rtcLoggedIn, so it can see a disconnect that
        // happens during loading; a null result moves the state to Error.
        val loader = ChannelParamLoader(context, sid) { rtcLoggedIn }
        val credentials = loader.load(type)

        if (credentials == null) {
            logger.warning("channelParam is null, sid:$sid, callType: $type.")
            updateState(ConnectionState6.Error)
            return
        }

        val supportOsd = context.settings.value?.supportOsd
        val isBatteryDevice = context.isBatteryDevice()
        logger.info("New connection, supportOSD:$supportOsd, isBatteryDevice:$isBatteryDevice")

        engine.markConnectStart()

        try {
            // Checked again after the credential load; if disconnect ran in between, this returns
            // without changing the state that disconnect set.
            val active = mutex.withLock { rtcLoggedIn }
            if (!active) {
                logger.warning("interrupted!")
                return
            }

            // Leaves any previous channel before creating the new one, so two handles are never
            // held together.
            releaseChannel("Reconnect")
            val channelParam = ChannelParam(
                credentials.channelName,
                credentials.token,
                sid,
                isBatteryDevice,
                supportOsd
            )
            // The lambdas let the channel read the current micEnabled, muted and
            // firstFrameRendered values each time, not the values at creation. The last lambda
            // routes the first-frame event back to onFirstRemoteVideoFrame.
            rtcChannel = RtcChannelManager.createChannel(
                channelParam,
                createVideoCanvas(deps, this),
                rtcEventHandler,
                { micEnabled },
                loader,
                { muted },
                { firstFrameRendered },
                { width: Int, height: Int, source: String ->
                    onFirstRemoteVideoFrame(width, height, source)
                }
            )
            if (rtcChannel == null) {
                logger.error("Failed to create RTC channel.")
                // Error is reported only if the session is still active, so a disconnect during
                // creation keeps its Disconnected state.
                val stillActive = mutex.withLock { rtcLoggedIn }
                if (stillActive) {
                    updateState(ConnectionState6.Error)
                }
                return
            }
        } catch (t: Throwable) {
            // Any throwable from creation releases whatever was made and sets Error, whatever the
            // value of rtcLoggedIn.
            releaseChannel("FailedToCreateChannel")
            logger.error("Failed to login RTC for unknown exception. cause: ${t.message}")
            updateState(ConnectionState6.Error)
            return
        }

        val active = mutex.withLock { rtcLoggedIn }
        if (active) {
            // Replays the cached playLive in a new job, after cancelling any earlier one. If state
            // is still not Connected, Buffering or Streaming when the job runs, playLive caches
            // the command again instead of sending it.
            cancelPendingJob()
            pendingJob = GlobalScope.launch {
                pendingPlayCommand?.let { handleCommand(it) }
            }
        }
    }

    override suspend fun takeSnapshot(): String? {

        val channel = rtcChannel
        if (channel == null) {
            logger.warning("Failed to take screenshot: channel is null!")
            return null
        }

        // A random UUID file name in the snapshot directory keeps each snapshot from overwriting
        // an earlier one.
        val filePath = FileSystemUtils.join(
            SdkGlobalConfig.INSTANCE.snapshotDir,
            "${UUID.randomUUID()}.jpg"
        )

        // The cast assumes the canvas made by createVideoCanvas is an RtcVideoCanvas; any other
        // type throws ClassCastException.
        return (channel.canvas as RtcVideoCanvas).takeSnapshot(filePath).also {
            logger.info("Take snapshot result: $it.")
        }

    }

    /**
     * Known single-channel devices are tagged with the deviceId only. Multi-channel devices, or
     * devices whose settings are not loaded yet, also get the sid so that sessions can be told
     * apart.
     */
    private val logger = TaggedLogger(
        context.settings.value.let {
            if (it != null && !it.isMultiChannel) {
                "AgoraRtcPlaySrc_${context.deviceId}"
            } else {
                "AgoraRtcPlaySrc_${context.deviceId}_$sid"
            }
        }
    )
    /**
     * One task at a time on the shared IO threads, so commands run through withContext(dispatcher)
     * or launchAction never overlap.
     */
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * Starts at Idle and is written only through setState, which updateState calls on the main
     * thread.
     */
    private var state = ConnectionState6.Idle
    private val eventHandlerId = 101
    private val mutex = Mutex()
    private var listenerDelegate : PlayerListener2? = null
    private var type: CallType? = null
    /**
     * Holds the latest playLive received before the channel was ready; onFirstRemoteVideoFrame
     * clears it.
     */
    private var pendingPlayCommand: EncodeOptions? = null
    private var rtcChannel: ChannelHandleInfo? = null

    private var pendingJob : Job? = null
    private var muted = false
    /**
     * True between connect and disconnect; connect and disconnect use the mutex for it, while the
     * loader and createChannel lambdas read it directly.
     */
    private var rtcLoggedIn = false
    /**
     * Together with muted, this gates the remote speaker in syncRemoteSpeaker.
     */
    private var firstFrameRendered = false
    private var micEnabled = false

    private val rtcEventHandler = RtcChannelEventHandler(this)

    fun isChannelJoined() : Boolean {
        // Returns false when there is no channel.
        return this.getChannelParam()?.devJoined ?: false
    }

    /// 检查 Agora RTC 推流是否可用
    /// 设备的 RTC 推流 & 能力开关打开 & 设备所在 region 支持
    suspend fun checkRtsaAvailable(): Boolean {
        val supportRtc = context.settings.value?.supportRtc
        // supportRtsa appears only in the warning log and does not affect the result.
        val e0 = context.settings.value?.supportRtsa
        // Null when config is null, which makes the check fail.
        val supportRegion = config?.isRtcEnabled(context.region, context.settings.value?.isMultiChannel)
        val deviceId = context.deviceId
        SdkLog.lazyLog { "$deviceId, AgoraRtcPlayerCheckRtsaAvailable" }
        // Calls the device status service on every check; a null response leaves doRtsa null.
        val deviceInfo = DeviceApi.instance.fetchDeviceStatus(deviceId, "AgoraRtcPlayerCheckRtsaAvailable")
        val doRtsa = deviceInfo?.rtsaAvailable

        // All three values must be exactly true; a null counts as unavailable.
        return if (supportRtc == true && doRtsa == true && supportRegion == true) {
            true
        } else {
            logger.warning("Check agora streaming ability(supportRtc:$supportRtc, supportRtsa:$e0, available:$doRtsa, enabled:$supportRegion).")
            false
        }
    }

    /**
     * Returns a result for the sid that always carries location, with a -11000 error when
     * recording did not start.
     */
    override suspend fun startRecording(location: String): ResultDummy {

        val channel = rtcChannel
            ?: return ResultDummy(
                sid,
                ErrorDummy(-11000, "AgoraRtc channel is null"),
                location
            )

        // Local codes used below are 1 (a peer is missing), 2 (a recorder already exists) and 3
        // (recorder creation failed); other values come from mediaRecorder.startRecording.
        val info = channel.info
        val cli = info.cliUid
        val isMuted = muted
        // withAudio appears only in the log; streamType is derived from isMuted directly.
        val withAudio = !isMuted
        val channelLogger = channel.logger
        val ret: Int
        // Recording needs a positive cliUid and a joined device; for example, cliUid 0 gives ret
        // 1.
        if (cli > 0 && info.devJoined) {
            val existing = channel.recorder
            if (existing != null) {
                channelLogger.warning(
                    "recorder(cli:$cli, dev.joined:${info.devJoined}) is already started with ${(existing as AgoraRtcMediaRecorder).config}!"
                )
                ret = 2
            } else {
                val recorder = channel.recorderManager.createRecorder(RecorderStreamInfo(info.channelName), this)
                // Assigned before the null check, so a failed creation stores null and the next
                // call can try again.
                channel.recorder = recorder
                if (recorder == null) {
                    channelLogger.warning("failed to create recorder(cli:$cli, dev.joined:${info.devJoined})!")
                    ret = 3
                } else {
                    // 3: audio + video, 2: video only
                    val streamType = if (isMuted) 2 else 3
                    val recordingConfig = RecordingConfig(location, streamType)
                    channel.recordingConfig = recordingConfig
                    val agoraRecorder = recorder as AgoraRtcMediaRecorder
                    val mediaRecorder = agoraRecorder.mediaRecorder
                    SdkLog.log(
                        "${agoraRecorder.logPrefix()} call $mediaRecorder.startRecording with config: $recordingConfig",
                        "AgoraRtcMediaRecorder"
                    )
                    ret = mediaRecorder.startRecording(
                        AgoraMediaRecorder.MediaRecorderConfiguration(location, 1, streamType, 1800000, 0)
                    )
                }
            }
        } else {
            channelLogger.warning("make sure that both the peers(cli:$cli, dev.joined:${info.devJoined}) are in the channel!")
            ret = 1
        }

        logger.info("start recording ret:$ret, withAudio:$withAudio, output:$location")

        // Local codes 2 and 3 have no case of their own and fall into the generic unknown-result
        // message.
        val error = when (ret) {
            -7 -> ErrorDummy(-11000, "AgoraRtc engine is not initialized")
            -4 -> ErrorDummy(-11000, "AgoraRtc recording already started or stopped")
            -2 -> ErrorDummy(-11000, "AgoraRtc invalid args")
            -1 -> ErrorDummy(-11000, "AgoraRtc invalid streamType")
            0 -> null
            // isChannelJoined reads rtcChannel again at the time the message is built.
            1 -> ErrorDummy(-11000, "AgoraRtc requires both peers are in: cli:$cli, dev.joined:${isChannelJoined()} ")
            else -> ErrorDummy(-11000, "AgoraRtc unknown start recording result:$ret")
        }
        return ResultDummy(sid, error, location)
    }

    override suspend fun stopRecording () : ResultDummy {

        val channel = rtcChannel
            ?: return ResultDummy(
                sid,
                ErrorDummy(-13000, "AgoraRtc channel is null")
            )

        // Path stored by startRecording on this channel; null if recording never started, so the
        // result then has no location.
        val location = channel.recordingConfig?.path
        val info = channel.info
        val cli = info.cliUid
        val recorderManager = channel.recorderManager
        val channelLogger = channel.logger
        val recorder = channel.recorder
        val ret: Int
        if (recorder == null) {
            channelLogger.warning("recorder is null, cli:$cli, dev.joined:${info.devJoined}!")
            // A missing recorder maps to the "invalid args" message below.
            ret = 1
        } else {
            ret = try {
                (recorder as AgoraRtcMediaRecorder).stop()
            } catch (e: Exception) {
                channelLogger.warning(
                    "failed to stop recording(cli:$cli, dev.joined:${info.devJoined})! err:${describeError(e)}"
                )
                2
            } finally {
                // Runs whatever the outcome, so the recorder is always destroyed and cleared and a
                // later startRecording can create a new one.
                channelLogger.info("destroy recorder $recorder")
                recorderManager.destroyRecorder(recorder)
                channel.recorder = null
            }
        }

        val error = when (ret) {
            -7 -> ErrorDummy(-13000, "AgoraRtc engine is not initialized")
            0 -> null
            1 -> ErrorDummy(-13000, "AgoraRtc invalid args")
            else -> ErrorDummy(-13000, "AgoraRtc unknown stop recording result:$ret")
        }

        return ResultDummy(sid, error, location)
    }

    fun getChannelParam() : ChannelParam? {
        return this.rtcChannel?.info
    }

    fun cancelPendingJob() {
        pendingJob?.cancel()
        pendingJob = null
    }

    /**
     * Resets the first frame before leaving, so the speaker is disabled while the handle still
     * exists. The field is set to null even when it already was.
     */
    suspend fun releaseChannel(reason: String) {
        logger.info("release reason=$reason")
        resetFirstFrame("ReleaseRtc:$reason")
        val rtcChannel = rtcChannel
        if (rtcChannel != null) {
            logger.info("leave channel ")
            RtcChannelManager.leaveChannel(rtcChannel, reason, true)
        }
        this.rtcChannel = null
    } // end of releaseChannel

    fun resetFirstFrame(reason: String) {
        // Does nothing if no frame was rendered; otherwise the sync below turns the speaker off.
        if (!firstFrameRendered) return
        firstFrameRendered = false
        syncRemoteSpeaker(reason)
    }

    fun launchAction(action: Action2): Job {
        // Uses the same single-thread dispatcher as the handleCommand branches, so these actions
        // and those branches run one after another.
        return GlobalScope.launch(dispatcher) {
            action.execute(this@ConnectionSession)
        }
    }

    fun syncRemoteSpeaker(reason: String) {
        // For example, muted=false with no frame yet gives false, and after the first frame it
        // gives true.
        val enable = !muted && firstFrameRendered
        logger.info("Sync remote speaker: enable=$enable, muted=$muted, firstFrame=$firstFrameRendered, reason=$reason")
        rtcChannel?.enableSpeaker(enable)
    }

    suspend fun updateState(state: ConnectionState6) {
        // Logs the old state before the switch; Main.immediate runs inline if the caller is
        // already on the main thread.
        logger.info("State change: ${this.state.name} -> ${state.name}")
        // state changes are applied and reported on the main thread
        withContext(Dispatchers.Main.immediate) {
            setState(state)
            listenerDelegate?.onStateChanged(this@ConnectionSession, state)
        }
    }

    suspend fun onFirstRemoteVideoFrame(width: Int, height: Int, source : String) {
        // Only the first event turns streaming on; later events from any source are logged and
        // ignored.
        if (firstFrameRendered) {
            logger.info("Ignore duplicate first remote video frame event from $source")
            return
        }

        firstFrameRendered = true
        // Clearing the cached play command stops a later replay job from sending it again.
        pendingPlayCommand = null
        syncRemoteSpeaker("FirstRemoteVideoFrame:$source")
        logger.info("Remote video first frame rendered via $source, width:${width}, height:${height}, update state to Streaming.")
        updateState(ConnectionState6.Streaming)

        val resp = config
        if (resp == null) {
            return
        }

        val reportOptions = resp.reportOptions
        // Reporting happens only when config exists and its reportOptions are enabled; engine.tag
        // is cast to String for the event.
        if (reportOptions != null && reportOptions.enabled) {
            engine.report(
                RemoteVideoStartedEvent(
                    engine.tag as String,
                    width,
                    height
                )
            )
        }

    }
}
