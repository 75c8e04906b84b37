/*
 * Runs live playback for one camera. On the first start it builds an ordered list of media sources
 * and connects the source at the head of that list on its own five-thread dispatcher. It turns
 * each source state callback into a player state for the delegate, and on a source error it
 * rotates the list so the next source connects. Recording goes through the head source when that
 * source is a PlayerController, and stopping a recording converts any non-MP4 output. The source
 * list is guarded by the SourceManager lock, and background jobs live in replicatedJobs. The
 * quality, speaker and microphone flags stored by playLive are reused on every later Connected
 * event and reconnect.
 */
package app.live

import app.cache.CacheFiles
import app.command.MicStateCommand
import app.command.MuteCommand
import app.command.PlayCommand
import app.command.QualityCommand
import app.command.ResolutionCommand
import app.command.SetFlagCommand
import app.command.SpeakerMuteCommand
import app.convert.NvtConverter
import app.device.KickedOutRegistry
import app.device7.CloudPlatform
import app.device7.DeviceModel2
import app.live.Nvt3ToMp4Converter.convert
import app.live2.FirstFrameInfo
import app.live2.FirstFrameReachedPayload
import app.live2.Renderer
import app.permission3.PermissionManager
import app.player.CodecInfoListener
import app.player.EventFactory.Companion.connectionEvent
import app.player.MediaPlayer2
import app.player.MediaPlayerMessage
import app.player.MediaPlayerMessageType
import app.player.MediaPlayerNetworkSpeedReport
import app.player.MediaPlayerPreferences
import app.player.PlaybackListEvent
import app.player.PlayerDelegate
import app.player.PlayerState
import app.player.Resolution
import app.player.ResolutionConnectOptions
import app.player2.MediaDropEvent
import app.player2.MediaEvent
import app.player2.MediaPlayerError
import app.player2.MediaPlayerSourceChangePermissions
import app.player2.MediaRecorderError
import app.player2.MediaRecorderRecordResult
import app.player2.MediaSource
import app.player2.SettingsUpdate
import app.player2.SourceListener
import app.player2.PlayerState as SourceState
import app.player3.A4xWebRtcMediaPlayerSource
import app.player3.DevicePlayer
import audio.AudioRouteManager
import audio.HeadsetListener
import audio.SessionMode
import audio.session.AudioSessionManager
import decode.timing.CodecInfo
import decode.timing.H26xCodecTimeStatics
import fileio.FileTreeLister
import fileio.deleteFile
import fileio.isFile
import kotlin.concurrent.withLock
import logging.Logger
import streaming.CallType
import streaming.ChannelEventPublisher
import streaming.PlayerController
import time.Clock
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * 实时播放控制器，聚合 [SourceListener] 与多源 [MediaSource]，
 * 负责源选择/重连、播放状态、录制转码以及音频焦点。
 *
 * 通过 [SourceManager] 维护主备源，对外提供主备回退语义。
 *
 * 调用者可以通过 [playLive] 进入直播、[stopLive] 停止直播，并通过
 * [sendSpeakerState] / [sendMicState] 控制扬声器与麦克风。
 *
 * @property deviceInfo 当前设备，供录制文件名与媒体源使用。
 * @property delegate 播放器事件的接收方（直播桥）。
 * @property config 播放器配置（音频输出决定是否管理音频焦点）。
 */
class LivePlayer(
    val renderer: Renderer,
    val deviceInfo: DeviceModel2,
    val delegate: PlayerDelegate,
    val permissionManager: PermissionManager?,
    val config: MediaPlayerPreferences,
) : MediaPlayer2(), SourceListener, HeadsetListener, CodecInfoListener {

    /**
     * Set by playLive and updateQuality. It is read when a source reaches Connected (for the
     * PlayCommand) and when a reconnect is made. When it is null, both fall back to
     * Resolution.Auto.
     */
    var streamQuality: Resolution? = null

    /**
     * Stored by playLive and sendSpeakerState, then passed in each PlayCommand sent on Connected,
     * so a reconnected source gets the last value.
     */
    var speakerEnabled = false

    /**
     * Stored by playLive and sendMicState and passed in each PlayCommand, the same way as
     * speakerEnabled.
     */
    var microphoneEnabled = false

    /**
     * True from playLive until stopLive. On a source Error, true rotates to the next source and
     * false just reports Idle.
     */
    var liveStarted = false

    /**
     * Lazy, so the serial number is read at the first log line rather than at construction.
     */
    val tag by lazy { "[Player-${deviceInfo.serialNumber}]" }

    /**
     * Last state reported to the delegate. changePlayerState compares against it, so repeating the
     * same state has no side effects.
     */
    var playerState = PlayerState.Idle

    /** 播放器专用调度器，源连接与切换协程均在其上运行。 */
    val playerDispatcher = newFixedThreadPoolContext(5, "example.player.live")

    /** 播放相关协程的可取消句柄集合，停止时统一取消。 */
    val replicatedJobs = LinkedHashSet<Job>()

    /** 主备回退的媒体源管理器。 */
    val sourceManager = SourceManager()

    init {
        // Every frame drawn, whichever source fed it, is reported as rendered on sensor 0.
        renderer.setFrameCallback { pts, hasOSD -> delegate.onVideoRendered(pts, hasOSD, 0) }
    }

    /** 获取当前活跃的媒体源（候选列表中第一条）。 */
    fun activeSource(): MediaSource? = sourceManager.lock.withLock {
        // Before the first playLive the list is empty and this returns null. Because a source
        // error rotates the list, every command below goes to whichever source currently leads,
        // not always the first one built.
        sourceManager.sources.firstOrNull()
    }

    /**
     * 开始本地录制。
     *
     * 源产物为 `.nvt3`，在 [stopRecord] 时做 NVT3→MP4 转码。
     */
    override suspend fun startRecord(sensorIds: Set<Int>?): List<MediaRecorderRecordResult> = listOf(startRecord())

    /**
     * Works only when the head source implements PlayerController. Otherwise it returns an error
     * result and creates no file, which is also what happens before playLive has built any
     * sources.
     */
    suspend fun startRecord(): MediaRecorderRecordResult {
        val firstSource = activeSource()

        return if (firstSource !is PlayerController) {
            // sensor 0 with error -11000 means there was no source to record from.
            MediaRecorderRecordResult(0, error = MediaRecorderError(-11000, "No available source to start record!"))
        } else {
            // The name is the serial number plus a timestamp. The extension is added below.
            val fileName = "${deviceInfo.serialNumber}_${Clock.timestamp()}"
            Logger.info("$tag StartRecord, fileName: $fileName, source: ${firstSource::class.simpleName}")

            // The source writes NVT3, which stopRecord converts.
            val extension = "nvt3"
            // The source's own result is returned unchanged, including any error it reports.
            firstSource.startRecording(CacheFiles.filePath(fileName, extension))
        }

    }

    /**
     * 停止当前录制（实际转码发生在此）。
     *
     * 产物已是 `.mp4` 时直接返回；否则调用 `convertNvt3ToMp4` 转码，
     * 无论转码成功与否都会删除源 NVT3 文件。
     */
    override suspend fun stopRecord(sensorIds: Set<Int>?): List<MediaRecorderRecordResult> = listOf(stopRecord())

    /**
     * Decision chain, for example: the source returns "x.nvt3" and that file exists, so it is
     * converted. Two outputs give a filePathList, one output replaces filePath, and zero outputs
     * give error -13000. A path ending in ".mp4" is returned as is. A missing file gives -13000
     * but keeps the path.
     */
    suspend fun stopRecord(): MediaRecorderRecordResult {
        val source = activeSource() as? PlayerController
        val sourceResult = source?.stopRecording()
        val sourcePath = sourceResult?.filePath
        // With no PlayerController source the result reports sensor 0, and the error is the
        // source's own when there is one, else -13000.
        return if (source == null || sourceResult == null) {
            MediaRecorderRecordResult(0, error = sourceResult?.error ?: MediaRecorderError(-13000, "No available source to stop record!"))
        } else if (sourcePath == null) {
            // A result without a path keeps the source's sensorId and its own error; only when
            // that error is absent is -13000 used.
            MediaRecorderRecordResult(sourceResult.sensorId, error = sourceResult.error ?: MediaRecorderError(-13000, "Output file path is null!"))
        } else if (FileTreeLister.isFile(sourcePath)) {
            if (sourcePath.endsWith(".mp4")) {
                /* Stop 已经是 MP4 时无需转码 */
                sourceResult
            } else {
                // The finally block deletes the NVT3 file even when convert throws. The exception
                // still reaches the caller, and release swallows it.
                try {
                    val convertedPaths = NvtConverter.convert(sourcePath)
                    when {
                        /* 转码产出多个文件时透出全部 filePathList */
                        convertedPaths.size > 1 -> sourceResult.withFilePathList(convertedPaths)
                        // Exactly one output replaces the path and keeps the source's sensor and
                        // error.
                        convertedPaths.size == 1 -> sourceResult.withFilePath(convertedPaths.single())
                        else -> MediaRecorderRecordResult(sourceResult.sensorId, error = MediaRecorderError(-13000, "Convert NVT3 to MP4 failed!"))
                    }
                } finally {
                    /* 无论转码成功与否都删除源 NVT3 文件 */
                    FileTreeLister.deleteFile(sourcePath)
                }
            }
        } else {
            // The path is kept in the error result so the caller can see which file was expected.
            MediaRecorderRecordResult(sourceResult.sensorId, error = MediaRecorderError(-13000, "NVT file not exists!"), filePath = sourcePath)
        }
    }

    /**
     * 启动直播播放：首次调用时构建候选源列表，选首个源并在 [playerDispatcher] 上建链。
     *
     * 当前源仍处于活动状态（非 Error/Idle/Disconnected）时不重复启动。
     *
     * @param quality 直播所需的流质量。
     * @param withMicrophone 播放时是否打开麦克风。
     * @param withSpeaker 播放时是否打开扬声器。
     */
    override suspend fun startLive(
        sensorIds: Set<Int>?,
        resolution: Resolution,
        requestAudioOutputData: Boolean,
        requestAudioInputData: Boolean,
    ) = playLive(resolution, requestAudioInputData, requestAudioOutputData)

    /**
     * A start goes through when there is no source yet, or when the head source's state fails the
     * isNoneOf check against Error, Idle and Disconnected. Any other state only logs a warning and
     * changes nothing.
     */
    suspend fun playLive(
        quality: Resolution,
        withMicrophone: Boolean,
        withSpeaker: Boolean
    ) {
        val activeSessionSource = activeSource()
        if (activeSessionSource == null || !activeSessionSource.state.isNoneOf(
                SourceState.Error,
                SourceState.Idle,
                SourceState.Disconnected
            )
        ) {
            // Connecting is reported before any source work. Setting liveStarted here means a
            // later source Error triggers rotation instead of Idle.
            changePlayerState(state = PlayerState.Connecting, reason = "playLive")
            liveStarted = true

            // These are stored before connecting because the PlayCommand sent on Connected, and
            // any reconnect, read them rather than the arguments.
            streamQuality = quality
            speakerEnabled = withSpeaker
            microphoneEnabled = withMicrophone

            // The lock covers building and reading the list only. The connect below runs after it
            // is released.
            val firstSource = sourceManager.lock.withLock {
                if (!sourceManager.initialized) {
                    // The list is built only once; each later connect is given the quality of
                    // its own call.
                    sourceManager.sources.addAll(buildSourceList())
                    sourceManager.initialized = true
                    sourceManager.logger.info("SourceManager has been initialized.")
                }
                sourceManager.sources.forEachIndexed { index, item ->
                    sourceManager.logger.info("Sources[$index]: ${item::class.simpleName}, priority=${item.priority}")
                }
                // After earlier rotations the head may be the relay source, so a restart begins
                // from whichever source was tried last.
                sourceManager.sources.firstOrNull()
            }

            if (firstSource != null) {
                // The caller suspends until connect returns on playerDispatcher. This connect runs
                // in the caller's coroutine, not as a tracked job.
                withContext(playerDispatcher) {
                    firstSource.connect(CallType.Play, ResolutionConnectOptions(quality))
                }
            } else {
                Logger.warning("$tag No available source to connect!")
            }

        } else {
            Logger.warning("$tag The device is already live(state:${activeSessionSource.state.name}), no need to call playLive() repeatedly.")
        }
    }

    /**
     * 切换播放器状态并按需执行副作用。
     *
     * 进入 [PlayerState.Streaming] 时获取音频焦点，进入 [PlayerState.Disconnected]/[PlayerState.Error] 时释放焦点。
     *
     * @param state 目标状态。
     * @param reason 变更原因，仅用于日志打印。
     */
    fun changePlayerState(state: PlayerState, reason: String?) {
        // Logged on every call, including calls that repeat the current state.
        Logger.info("$tag ChangePlayerState: $playerState -> $state, reason: $reason")

        // A repeated state does nothing more. For example, two Streaming calls take audio focus
        // once and start only one observer job.
        if (playerState != state) {
            playerState = state

            when (state) {
                PlayerState.Streaming -> {
                    // Audio session changes depend on enableAudioOutput, but observer registration
                    // and removal happen either way.
                    if (config.enableAudioOutput) {
                        AudioSessionManager.setMode(SessionMode.PlaybackAndRecord)
                        // isPlaybackActive() is read before setActive(true) below, so enabling
                        // depends on the focus state held before this transition.
                        AudioSessionManager.setRecordingActive(!AudioSessionManager.isPlaybackActive())
                        AudioSessionManager.setActive(true)
                    }
                    // Kept in replicatedJobs so stopPlayback cancels the observer job together
                    // with the source jobs.
                    val job = GlobalScope.launch(playerDispatcher, start = CoroutineStart.UNDISPATCHED) {
                        AudioRouteManager.addObserver(this@LivePlayer)
                    }
                    trackJob(job)
                }
                // Both end states release the audio session and stop listening for headset
                // changes. Idle, Paused and the rest leave audio as it is.
                PlayerState.Disconnected,
                PlayerState.Error -> {
                    if (config.enableAudioOutput) {
                        AudioSessionManager.setActive(false)
                        AudioSessionManager.setRecordingActive(false)
                    }
                    AudioRouteManager.removeObserver(this)
                }

                else -> {
                    // do nothing
                }
            }

            Logger.info("${LivePlayer::class.simpleName} state change to $state. sensorId -> 0")

            /* 通知会话：播放器状态改变。 */
            delegate.onStateChanged(this, state, 0)
        }
    }

    /**
     * Codec details are sent as text keyed by sensor 0.
     */
    override fun onCodecInfo(codecInfo: CodecInfo) {
        val event = MediaPlayerMessage(MediaPlayerMessageType.CodecInfoUpdated, mapOf(0 to codecInfo.toString()))
        delegate.onMessage(this, event)
    }

    /**
     * The render time is sent twice, once as the overall value and once for sensor 0. It goes out
     * as a JSON event tagged with the serial number.
     */
    override fun onFirstFrame(source: MediaSource, renderedTimeMs: Long) {
        val firstFrame = FirstFrameInfo(renderedTimeMs, mapOf(0 to renderedTimeMs))
        delegate.sendEvent(
            Json.encodeToString(
                FirstFrameReachedPayload.serializer(),
                FirstFrameReachedPayload(deviceInfo.serialNumber, firstFrame),
            ),
        )
    }

    /**
     * A callback is not checked against the head source, so a state change from any listed source
     * is mapped to the player state.
     */
    override fun onStateChanged(source: MediaSource, oldState: SourceState, newState: SourceState) {
        val old = oldState
        val new = newState
        Logger.info("$tag State change: ${old.name} -> ${new.name}, playerState: ${playerState.name}")

        val sharedDispatcher = playerDispatcher

        when (new) {
            SourceState.Connecting -> changePlayerState(state = PlayerState.Connecting, reason = null)

            // Reaching Connected does not start the stream. The PlayCommand built from the stored
            // quality and audio flags does that, and its acknowledgement arrives as a later state
            // change.
            SourceState.Connected -> {
                changePlayerState(PlayerState.Connected, reason = null)
                trackJob(
                    GlobalScope.launch(sharedDispatcher) {
                        // The live play is asked for on playerDispatcher, and the job is kept so
                        // stopPlayback can cancel it.
                        source.handleCommand(PlayCommand(streamQuality ?: Resolution.Auto, microphoneEnabled, speakerEnabled))
                    }
                )
            }

            SourceState.Streaming -> {
                changePlayerState(PlayerState.Streaming, reason = null)
            }

            SourceState.Buffering -> changePlayerState(PlayerState.Buffering, reason = null)

            /* 出错 → 直播仍在进行时轮换到下一个候选源重试，候选源全部试过则进入 Error。 */
            SourceState.Error -> {
                Logger.info("$tag Reconnect when necessary: newState=${new.name}, liveStarted=$liveStarted, src=${source::class.simpleName}.")

                // An error after stopLive, or before any playLive, is reported as Idle and nothing
                // reconnects.
                if (!liveStarted) {
                    changePlayerState(state = PlayerState.Idle, reason = null)
                } else {
                    Logger.info("$tag Auto reconnect or stop called.")

                    // retryIndex counts rotations. For example, with [LAN, relay] and index 0, the
                    // first error gives 1 < 2, rotates to [relay, LAN] and connects relay. The
                    // next error gives 2 >= 2, resets to 0 and returns null, which leads to Error.
                    // With the single A4x source the first error goes straight to Error. Running
                    // out does not rotate again, so the list stays as it last was.
                    val switchedTo = sourceManager.lock.withLock {
                        val sources = sourceManager.sources
                        if (++sourceManager.retryIndex >= sources.size) {
                            sourceManager.logger.info("All sources have been tried, no more source to reconnect.")
                            sourceManager.retryIndex = 0
                            null
                        } else {
                            // 把当前首个源移到末尾，下一个源成为首选
                            val first = sources.removeFirstOrNull()
                            if (first != null) {
                                sources.add(first)
                            }
                            sources.forEachIndexed { index, item ->
                                sourceManager.logger.info("Sources[$index]: ${item::class.simpleName}, priority=${item.priority}")
                            }
                            sources.firstOrNull()
                        }
                    }
                    // The job is tracked so stopLive and stopPlayback cancel a reconnect still in
                    // progress.
                    if (switchedTo != null) {
                        trackJob(
                            GlobalScope.launch(sharedDispatcher) {
                                // The new head connects; once Connected it is asked for live play.
                                switchedTo.connect(CallType.Play, ResolutionConnectOptions(streamQuality ?: Resolution.Auto))
                            }
                        )
                    } else {
                        // No source is left to try, so the player reports Error, which also
                        // releases audio.
                        Logger.info("Disconnect source=${activeSource()}, isLiveStarted=$liveStarted.")

                        changePlayerState(state = PlayerState.Error, reason = null)
                    }
                }
            }

            SourceState.Disconnected -> changePlayerState(PlayerState.Disconnected, reason = null)

            SourceState.Paused -> changePlayerState(PlayerState.Paused, reason = null)

            else -> {
            }
        }
    }

    override fun onStopped() {
        // On stop, the speaker route is enabled only when focus is not already active.
        AudioSessionManager.setRecordingActive(!AudioSessionManager.isPlaybackActive())
    }

    /**
     * Settings are applied on playerDispatcher without tracking the job, so a stop does not cancel
     * them.
     */
    override fun onMediaEvent(source: MediaSource, event: MediaEvent) {
        when (event) {
            is SettingsUpdate -> {
                val settings = event.settings
                GlobalScope.launch(playerDispatcher) {
                    settings.applyTo(this@LivePlayer)
                }
            }
            is MediaDropEvent -> {
                // Drop diagnostics are passed on as text keyed by sensor 0.
                val dropEvent = MediaPlayerMessage(MediaPlayerMessageType.MediaDropDiagnostic, mapOf(0 to event.diagnostic.toString()))
                delegate.onMessage(this, dropEvent)
            }
            else -> Unit
        }
    }

    /**
     * Errors are passed on with sensor 0 and do not change playerState, which changes only through
     * onStateChanged.
     */
    override fun onError(source: MediaSource, error: MediaPlayerError) {
        delegate.onError(this, error, 0)
    }

    /**
     * Playback time reports are ignored.
     */
    override fun onPlaybackTime(source: MediaSource, time: Long) = Unit

    /**
     * The speed is sent both as the total and keyed by the reporting source's channelId.
     */
    override fun onNetworkSpeed(source: MediaSource, speed: Long) {
        delegate.onNetworkSpeedReport(this, MediaPlayerNetworkSpeedReport(speed, mapOf(source.channelId to speed)))
    }

    /**
     * Playback list events are ignored.
     */
    override fun onPlaybackList(source: MediaSource, event: PlaybackListEvent) = Unit

    override fun onPermissionsChanged(source: MediaSource, permissions: MediaPlayerSourceChangePermissions) {
        // Permission changes are passed on as text keyed by sensor 0.
        delegate.onMessage(this, MediaPlayerMessage(MediaPlayerMessageType.PermissionsChanged, mapOf(0 to permissions.toString())))
    }

    /**
     * Turns recording off when the audio route manager releases this listener.
     */
    override fun onRelease() {
        AudioSessionManager.setRecordingActive(false)
    }

    /** 耳机接入时关闭外放，拔出时开启。 */
    override fun onHeadsetStateChanged(connected: Boolean) {
        AudioSessionManager.setRecordingActive(!connected)
    }

    /** Connection events of [source] (authentication, channel selection, transfer) go out as messages. */
    fun onConnectionInfo(source: MediaSource, info: streaming.ChannelConnectionEvent) {
        // The event is tagged with the source's own channelId.
        val slot = source.channelId
        delegate.onMessage(this, info.connectionEvent(slot))
    }

    /**
     * Timing statistics are sent as text keyed by sensor 0.
     */
    override fun onCodecStatics(statics: H26xCodecTimeStatics) {
        val event = MediaPlayerMessage(MediaPlayerMessageType.VideoCodecStatics, mapOf(0 to statics.toString()))
        delegate.onMessage(this, event)
    }

    /** 构建候选媒体源列表，供 [SourceManager] 首次初始化时使用。 */
    fun buildSourceList(): List<MediaSource> {
        // An A4x camera plays through its WebRTC source alone. Any other camera has its LAN/UPnP
        // source first, then its relay source on the play ticket asked over IoT; rotation on error
        // walks the list in order. Each source's connection events go out through its publisher.
        fun publisher(origin: String, source: () -> MediaSource) =
            ChannelEventPublisher("${deviceInfo.serialNumber}_0_$origin", { onConnectionInfo(source(), it) }, config.connectionObserver)
        // The publisher lambdas index this local list when an event arrives, after it is filled.
        // They keep the position the source had at build time, so rotation of the SourceManager
        // list does not change which source an event is attributed to.
        val sources = mutableListOf<MediaSource>()
        if (deviceInfo.cloudPlatform == CloudPlatform.A4x) {
            // playLive calls this while holding the source lock, so runBlocking stalls both that
            // thread and other lock users until loadSession returns. A null session becomes 0.
            val keepAlive = runBlocking { KickedOutRegistry.loadSession(deviceInfo) ?: 0 }
            sources += A4xWebRtcMediaPlayerSource(
                a4xSerialNumber = KickedOutRegistry.getA4xSerialNumber(deviceInfo.serialNumber),
                sourceId = keepAlive,
                renderer = renderer,
                region = deviceInfo.region,
                channelId = 0,
                preferences = config,
                statsListener = publisher("A4xWebRtc") { sources[0] },
            )
        } else {
            // Both non-A4x sources use channel 0 and the same renderer. They differ only in the
            // relay flag and the publisher origin.
            sources += DevicePlayer(deviceInfo, renderer, 0, config, codecInfoListener = this, statsListener = publisher("Live") { sources[0] })
            sources += DevicePlayer(deviceInfo, renderer, 0, config, codecInfoListener = this, statsListener = publisher("NVRelay") { sources[1] }, relay = true)
        }
        // Every source reports back to this player, so all of them feed onStateChanged, whichever
        // one is the head.
        sources.forEach { it.setListener(this) }
        return sources
    }

    /**
     * 关闭播放器：结束录制、停止播放并释放所有源。
     */
    override suspend fun release() {
        try {
            // stopRecord runs first, while activeSource() still returns the recording source, and
            // release comes last. An exception from stopRecord does not skip the later steps, and
            // no exception leaves this method.
            try {
                stopRecord()
            } finally {
                stopPlayback()
                sourceManager.release()
            }
        } catch (ex: Exception) {
            // 关闭过程中的异常不向上抛出
        } finally {
            // Runs in every case and shuts down the dispatcher's threads, after which work
            // launched on playerDispatcher cannot run.
            playerDispatcher.close()
        }
    }

    /** 记录麦克风状态，并向当前源发送开/关麦命令。 */
    suspend fun sendMicState(enable: Boolean) {
        // The flag is stored even when no source exists yet, so the next PlayCommand carries it.
        microphoneEnabled = enable

        Logger.info(
            "$tag Send change mic state command to player. enable: $enable",
            tag = LivePlayer::class.simpleName
        )

        // With no sources, nothing is sent and only the stored flag changes.
        activeSource()?.handleCommand(MicStateCommand(enable))
    }

    /** 记录扬声器状态，并向当前源发送开/关扬声器命令。 */
    suspend fun sendSpeakerState(enable: Boolean) {
        speakerEnabled = enable

        Logger.info(
            "$tag Send change speaker state command to player. enable: $enable",
            tag = LivePlayer::class.simpleName
        )

        // The source's flag is a mute: set when the speaker is off.
        activeSource()?.handleCommand(SetFlagCommand(!enable))
    }

    /** Audio output of the stream on or off. */
    suspend fun sendSpeakerMute(enable: Boolean) {
        // Nothing is stored here (the same holds for the two commands below), so a reconnected
        // source does not receive this setting again.
        activeSource()?.handleCommand(SpeakerMuteCommand(enable))
    }

    /** The camera's white light on or off. */
    suspend fun sendMuteCommand(enable: Boolean) {
        activeSource()?.handleCommand(MuteCommand(enable))
    }

    /** Turns the camera's pan-tilt head by [x], [y] degrees. */
    suspend fun sendResolution(x: Int, y: Int) {
        activeSource()?.handleCommand(ResolutionCommand(x, y))
    }

    /**
     * Stored so that the PlayCommand on the next Connected event and any reconnect use the new
     * quality.
     */
    suspend fun updateQuality(resolution: Resolution) {
        streamQuality = resolution
        activeSource()?.handleCommand(QualityCommand(resolution))
    }

    /** Path of the current frame's screenshot on sensor 0; empty while there is no frame. */
    override suspend fun screenshot(sensorIds: Set<Int>?): Map<Int, String> =
        activeSource()?.saveScreenshot()?.let { mapOf(0 to it) } ?: emptyMap()

    /**
     * If the job has already finished, invokeOnCompletion runs the handler at once, so the job is
     * removed right away.
     */
    private fun trackJob(job: Job) {
        // Jobs finish on dispatcher threads while stop calls come from callers, so every access to
        // the set holds its monitor.
        synchronized(replicatedJobs) { replicatedJobs.add(job) }
        job.invokeOnCompletion { synchronized(replicatedJobs) { replicatedJobs.remove(job) } }
    }

    suspend fun stopPlayback() {
        // Cancelling can run completion handlers that remove entries from the set, so the loop
        // walks a copy instead of the live set.
        for (job in synchronized(replicatedJobs) { replicatedJobs.toList() }) {
            job.cancel()
        }

        // Only the head source is disconnected here, while stopLive disconnects all of them
        // through the SourceManager.
        activeSource()?.disconnect()

        // This releases the same audio state as the Disconnected branch of changePlayerState, but
        // playerState stays as it was and the delegate is not notified.
        if (config.enableAudioOutput) {
            AudioSessionManager.setActive(false)
            AudioSessionManager.setRecordingActive(false)
        }

        AudioRouteManager.removeObserver(this)
    }

    suspend fun stopLive() {
        Logger.info("$tag stopLive, wasStarted=$liveStarted")

        // Cleared first, so an Error that arrives while sources disconnect leads to Idle instead
        // of a reconnect.
        liveStarted = false

        for (job in synchronized(replicatedJobs) { replicatedJobs.toList() }) {
            job.cancel()
        }

        // Reported before the sources disconnect, and this call releases audio focus and the
        // headset observer.
        this@LivePlayer.changePlayerState(state = PlayerState.Disconnected, reason = "stopLive")

        sourceManager.disconnectAll()
    }

}
