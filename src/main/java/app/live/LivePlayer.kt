package app.live

import java.io.File
import kotlin.concurrent.withLock
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * 实时播放控制器，聚合 [PlayerEventListener] 与多源 [MediaSource]，
 * 负责源选择/重连、播放状态、录制转码以及音频焦点。
 *
 * 通过 [SourceManager] 维护主备源，对外提供主备回退语义。
 *
 * 调用者可以通过 [playLive] 进入直播、[stopLive] 停止直播，并通过
 * [setSpeakerEnabled] / [setMicEnabled] 控制扬声器与麦克风。
 *
 * @property deviceInfo 当前设备元信息，供录制文件名与查询参数使用。
 * @property session 直播会话，承载事件投递与 player id。
 * @property config 播放器配置（音频焦点、文件删除方式、查询模式）。
 * @property fileLoader 录制文件加载组件；可为 null。
 */
class LivePlayer(
    val androidContext: AndroidContext,
    val deviceInfo: DeviceInfo,
    val session: LivePlayerSession,
    val owner: PlayerOwner,
    val config: PlayerConfig,
    val fileLoader: FileLoader?,
) : BasePlayer(), PlayerEventListener, LivePlayback, AudioFocusListener, PlayerEventForwarder {

    var streamQuality: StreamQuality? = null

    var speakerEnabled = false

    var microphoneEnabled = false

    var liveStarted = false

    /**
     * Lazy, so playerId is read at the first log line rather than at construction.
     */
    val tag by lazy { "[Player-${session.playerId}]" }

    var playerState = PlayerState.Idle

    val tracker = PlaybackTracker()

    /** 播放器专用调度器，源连接与切换协程均在其上运行。 */
    val playerDispatcher = newFixedThreadPoolContext(5, "example.player.live")

    /** 播放相关协程的可取消句柄集合，停止时统一取消。 */
    val replicatedJobs = LinkedHashSet<Job>()

    /**
     * Looks up the head source on each use in the same way, instead of holding one fixed source.
     */
    val grouping = GroupingQueue { activeSource() }

    /** 主备回退的媒体源管理器。 */
    val sourceManager = SourceManager()

    init {
        // The renderer looks up the head source on every call, so it follows the new source after
        // a rotation.
        androidContext.setRendererCallback { activeSource() }
    }

    /** 获取当前活跃的媒体源（候选列表中第一条）。 */
    fun activeSource(): MediaSource? = sourceManager.lock.withLock {
        // Read under the manager lock so the head is never seen halfway through a rotation in
        // onPlayerStateChanged.
        sourceManager.sources.firstOrNull()
    }

    /**
     * 开始本地录制。
     *
     * [MqttConnectionSession] 产物为 `.mp4`，其他源产物为 `.nvt3`，在 [stopRecord] 时做 NVT3→MP4 转码。
     */
    suspend fun startRecord(): RecordResult {
        val firstSource = activeSource()

        return if (firstSource == null) {
            // code 0 with error -11000 means there was no source to record from.
            RecordResult(code = 0, error = RecordError(-11000, "No available source to start record!"))
        } else {
            // The name is the device id plus a formatted timestamp. The extension is added below.
            val fileName = "${deviceInfo.deviceId}_${DateTimeHelper.formatDateTime(true)}"
            LogHelper.info("$tag StartRecord, fileName: $fileName, source: ${firstSource::class.simpleName}")

            // MqttConnectionSession sources record straight to MP4. Every other source writes
            // NVT3, which stopRecord converts.
            val extension = if (firstSource is MqttConnectionSession) "mp4" else "nvt3"
            firstSource.startRecord(toFilePath(SdkGlobalConfig.instance.videoDir, "$fileName.$extension"))
        }

    }

    /**
     * 停止当前录制（实际转码发生在此）。
     *
     * 产物已是 `.mp4` 时直接返回；否则调用 `convertNvt3ToMp4` 转码，
     * 无论转码成功与否都会删除源 NVT3 文件。
     */
    suspend fun stopRecord(): RecordResult {
        val source = activeSource()
        val sourceResult = source?.stopRecord()
        val sourcePath = sourceResult?.path
        // Covers two failures: no active source, or no result from the source. An error supplied
        // by the source is kept in place of the generic one.
        return if (source == null || sourceResult == null) {
            RecordResult(code = 0, error = sourceResult?.error ?: RecordError(-13000, "No available source to stop record!"))
        } else if (sourcePath == null) {
            RecordResult(code = sourceResult.code, error = sourceResult.error ?: RecordError(-13000, "Output file path is null!"))
        } else if (FileSystemUtils.isValidFile(sourcePath)) {
            if (sourcePath.endsWith(".mp4")) {
                /* Stop 已经是 MP4 时无需转码 */
                sourceResult
            } else {
                try {
                    val convertedPaths = convertNvt3ToMp4(sourcePath)
                    when {
                        /* 转码产出多个文件时透出全部 multipleFiles */
                        convertedPaths.size > 1 -> RecordResult(code = sourceResult.code, error = sourceResult.error, multipleFiles = convertedPaths)
                        // Exactly one output replaces the path and keeps the source's code and
                        // error.
                        convertedPaths.size == 1 -> sourceResult.copy(path = convertedPaths.single())
                        else -> RecordResult(code = sourceResult.code, error = RecordError(-13000, "Convert NVT3 to MP4 failed!"))
                    }
                } finally {
                    /* 无论转码成功与否都删除源 NVT3 文件 */
                    if (!config.lowDevice) {
                        val file = File(sourcePath)
                        if (file.exists()) {
                            file.delete()
                        }
                    } else {
                        FileDeleter.delete(sourcePath, checkParent = false)
                    }
                }
            }
        } else {
            RecordResult(code = sourceResult.code, error = RecordError(-13000, "NVT file not exists!"), path = sourcePath)
        }
    }

    /**
     * 启动直播播放：首次调用时构建候选源列表，选首个源并在 [playerDispatcher] 上建链。
     *
     * 当前源仍处于活动状态（非 Error/Idle/Disconnected）时不重复启动。
     *
     * @param quality 直播所需的流质量。
     * @param withSpeaker 播放时是否打开扬声器。
     * @param withMicrophone 播放时是否打开麦克风。
     */
    suspend fun playLive(
        quality: StreamQuality,
        withSpeaker: Boolean,
        withMicrophone: Boolean
    ) {
        val activeSessionSource = activeSource()
        // Starts only when there is no source yet or the head source is in Error, Idle or
        // Disconnected. Any other state means a session is already running.
        if (activeSessionSource == null || !activeSessionSource.state.isNoneOf(
                SourceState.Error,
                SourceState.Idle,
                SourceState.Disconnected
            )
        ) {
            changePlayerState(state = PlayerState.Connecting, reason = "playLive")
            liveStarted = true

            streamQuality = quality
            speakerEnabled = withSpeaker
            microphoneEnabled = withMicrophone

            val firstSource = sourceManager.lock.withLock {
                if (!sourceManager.initialized) {
                    // buildSourceList reads streamQuality, which is assigned just above. The list
                    // is built only once, so a later call with another quality keeps the MQTT
                    // entries created with the first one.
                    sourceManager.sources.addAll(buildSourceList())
                    sourceManager.initialized = true
                    sourceManager.logger.log("SourceManager has been initialized.")
                }
                sourceManager.sources.forEachIndexed { index, item ->
                    sourceManager.logger.log("Sources[$index]: ${item::class.simpleName}, priority=${item.priority}")
                }
                sourceManager.sources.firstOrNull()
            }

            if (firstSource != null) {
                withContext(playerDispatcher) {
                    firstSource.connect(quality, this@LivePlayer)
                }
            } else {
                logWarn(LivePlayer::class.java, "$tag No available source to connect!")
            }

        } else {
            logWarn(LivePlayer::class.java, "$tag The device is already live(state:${activeSessionSource.state.name}), no need to call playLive() repeatedly.")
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
        LogHelper.info("$tag ChangePlayerState: $playerState -> $state, reason: $reason")

        // Repeating the current state does nothing beyond the log line above: no focus change and
        // no event posted.
        if (playerState != state) {
            playerState = state

            when (state) {
                PlayerState.Streaming -> {
                    if (config.enablePcmAudioFocus) {
                        AudioFocus.setMode(AudioMode.PlaybackAndRecord)
                        // isActive() is read before setActive(true) below, so enabling depends on
                        // the focus state held before this transition.
                        AudioFocus.setEnabled(!AudioFocus.isActive())
                    }
                    AudioFocus.setActive(true)
                    // Kept in replicatedJobs so stopPlayback cancels the focus observer together
                    // with the source jobs.
                    val job = GlobalScope.launch(playerDispatcher) {
                        AudioFocus.observe(this@LivePlayer)
                    }
                    replicatedJobs.add(job)
                }
                PlayerState.Disconnected,
                PlayerState.Error -> {
                    if (config.enablePcmAudioFocus) {
                        AudioFocus.setActive(focusActive = false)
                        AudioFocus.setEnabled(enabled = false)
                    }
                    AudioFocus.attach(listener = this)
                }

                else -> {
                    // do nothing
                }
            }

            logInfo(LivePlayerSession::class.java, LogHelper, "${Player::class.simpleName} state change to $state. sensorId -> 0")

            /* 通知会话：播放器状态改变。 */
            session.postEvent(
                Json.encodeToString(PlayerStatePayload.serializer(), PlayerStatePayload(session.playerId, state, 0))
            )
            fileLoader.notifyPlayerState(state)
        }
    }

    override fun onCodecInfoUpdated(info: CodecInfo) {
        val event = PlayerEvent(PlayerEventType.CodecInfoUpdated, mapOf(0 to info.toString()))
        session.dispatchPlayerEvent(this, event)
    }

    override fun onFirstFrame(source: MediaSource, renderedTimeMs: Long) {
        fileLoader?.submit(FirstFrameTimestamp(renderedTimeMs))

        val firstFrame = FirstFrameInfo(renderedTimeMs, mapOf(0 to renderedTimeMs))
        session.postEvent(
            Json.encodeToString(
                FirstFrameReachedPayload.serializer(),
                FirstFrameReachedPayload(session.playerId, firstFrame),
            ),
        )
    }

    override fun onPlayerStateChanged(source: MediaSource, old: SourceState, new: SourceState) {
        LogHelper.info("$tag State change: ${old.name} -> ${new.name}, playerState: ${playerState.name}")

        val sharedDispatcher = playerDispatcher

        when (new) {
            SourceState.Connecting -> changePlayerState(state = PlayerState.Connecting, reason = null)

            SourceState.Connected -> {
                changePlayerState(PlayerState.Connected, reason = null)
                replicatedJobs.add(
                    GlobalScope.launch(sharedDispatcher) {
                        // The source is started on playerDispatcher, and the job is kept so
                        // stopPlayback can cancel it.
                        source.start(this@LivePlayer)
                    }
                )
            }

            SourceState.Streaming -> {
                changePlayerState(PlayerState.Streaming, reason = null)
            }

            SourceState.Buffering -> changePlayerState(PlayerState.Buffering, reason = null)

            /* 出错 → 直播仍在进行时轮换到下一个候选源重试，候选源全部试过则进入 Error。 */
            SourceState.Error -> {
                LogHelper.info("$tag Reconnect when necessary: newState=${new.name}, liveStarted=$liveStarted, src=${source::class.simpleName}.")

                // stopLive clears liveStarted before disconnecting sources, so an Error raised
                // while stopping ends here as Idle instead of rotating sources.
                if (!liveStarted) {
                    changePlayerState(state = PlayerState.Idle, reason = null)
                } else {
                    LogHelper.info("$tag Auto reconnect or stop called.")

                    val switchedTo = sourceManager.lock.withLock {
                        val sources = sourceManager.sources
                        // retryIndex counts errors since its last reset, not a list position. With
                        // four sources and the count at 0, the first three errors each rotate the
                        // list and start the new head; the fourth makes it 4 >= 4, so it goes back
                        // to 0 and the player moves to Error.
                        if (++sourceManager.retryIndex >= sources.size) {
                            sourceManager.logger.log("All sources have been tried, no more source to reconnect.")
                            sourceManager.retryIndex = 0
                            null
                        } else {
                            // 把当前首个源移到末尾，下一个源成为首选
                            val first = sources.removeFirstOrNull()
                            if (first != null) {
                                sources.add(first)
                            }
                            sources.forEachIndexed { index, item ->
                                sourceManager.logger.log("Sources[$index]: ${item::class.simpleName}, priority=${item.priority}")
                            }
                            sources.firstOrNull()
                        }
                    }
                    if (switchedTo != null) {
                        replicatedJobs.add(
                            GlobalScope.launch(sharedDispatcher) {
                                // The new head is started directly with start(), without a
                                // connect() call.
                                switchedTo.start(this@LivePlayer)
                            }
                        )
                    } else {
                        LogHelper.info("Disconnect source=${activeSource()}, isLiveStarted=$liveStarted.")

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

    override fun onPause() {
        // On pause, focus is enabled only when it is not already active.
        AudioFocus.setEnabled(enabled = !AudioFocus.isActive())
    }

    override fun onMediaEvent(source: MediaSource, event: MediaEvent) {
        when (event) {
            is SettingsUpdate -> {
                val settings = event.settings
                GlobalScope.launch(playerDispatcher) {
                    settings.applyTo(this@LivePlayer)
                }
            }
            is MediaDropEvent -> {
                val dropEvent = PlayerEvent(PlayerEventType.MediaDropDiagnostic, mapOf(0 to event.diagnostic.toString()))
                session.dispatchPlayerEvent(this, dropEvent)
            }
            else -> Unit
        }
    }

    override fun onStop() {
        AudioFocus.setEnabled(enabled = false)
    }

    override fun onPlayerEvent(player: Player, event: PlayerEvent) {
        session.dispatchPlayerEvent(player, event)
    }

    /** 开麦时关闭音频焦点，关麦时开启。 */
    override fun commitMicState(micEnabled: Boolean) {
        AudioFocus.setEnabled(enabled = !micEnabled)
    }

    override fun onConnectionInfo(source: MediaSource, info: ConnectionInfo) {
        fileLoader.notifyConnectionInfo(info)
        val slot = source.slot
        session.postEvent(
            Json.encodeToString(ConnectionInfoPayload.serializer(), ConnectionInfoPayload(session.playerId, info, slot))
        )
    }

    override fun onVideoCodecStatistics(statistics: VideoCodecStatistics) {
        val event = PlayerEvent(PlayerEventType.VideoCodecStatics, mapOf(0 to statistics.toString()))
        session.dispatchPlayerEvent(this, event)
    }

    /** 构建候选媒体源列表，供 [SourceManager] 首次初始化时使用。 */
    fun buildSourceList(): List<MediaSource> {
        // Always four entries by index: 0 and 2 are WebRTC with priority 0, and 1 and 3 are MQTT
        // with priority 1. Rotation on error walks them in this order.
        val sources = MutableList<MediaSource>(4) { i ->
            when (i) {
                0 -> {
                    WebRtcConnectionSource(
                        deviceId = session.deviceId,
                        serviceUrlWeb = session.serviceUrlWeb,
                        token = session.token,
                        level = session.level,
                        priority = 0,
                    )
                }
                1 -> {
                    MqttConnectionSource(
                        deviceId = session.deviceId,
                        playerId = session.playerId,
                        quality = streamQuality,
                        priority = 1,
                    )
                }
                2 -> {
                    WebRtcConnectionSource(
                        deviceId = session.deviceId,
                        serviceUrlWeb = session.serviceUrlWeb,
                        token = session.token,
                        level = session.level,
                        priority = 0,
                    )
                }
                else -> {
                    MqttConnectionSource(
                        deviceId = session.deviceId,
                        playerId = session.playerId,
                        quality = streamQuality,
                        priority = 1,
                    )
                }
            }
        }
        return sources
    }

    /**
     * 关闭播放器：结束录制、停止播放并释放所有源。
     */
    override suspend fun shutdown() {
        try {
            // stopRecord runs first, while activeSource() still returns the recording source, and
            // release comes last. Any exception ends the sequence silently, so the later steps are
            // skipped.
            stopRecord()
            stopPlayback()
            sourceManager.release()
        } catch (ex: Exception) {
            // 关闭过程中的异常不向上抛出
        }
    }

    fun createQuery(query: String): CloudQuery {
        return CloudQuery(
            query = buildCloudQuery(0, deviceInfo.deviceId, query),
            queryRecorder = { activeSource() },
            queryAliasMode = config.queryAliasMode,
        )
    }

    /** 记录麦克风状态，并向当前源发送开/关麦命令。 */
    suspend fun setMicEnabled(enable: Boolean) {
        microphoneEnabled = enable

        LogHelper.info(
            "$tag Send change mic state command to player. enable: $enable",
            tag = LivePlayer::class.simpleName
        )

        activeSource()?.sendCommand(MicStateCommand(enable))
    }

    /** 记录扬声器状态，并向当前源发送开/关扬声器命令。 */
    suspend fun setSpeakerEnabled(enable: Boolean) {
        speakerEnabled = enable

        LogHelper.info(
            "$tag Send change speaker state command to player. enable: $enable",
            tag = LivePlayer::class.simpleName
        )

        activeSource()?.sendCommand(SpeakerStateCommand(enable))
    }

    suspend fun stopPlayback() {
        // Iterates over a snapshot so the set is not read while cancellation runs.
        for (job in replicatedJobs.toList()) {
            job.cancel()
        }

        // Disconnects only the head source, while stopLive uses disconnectAll for every source.
        activeSource()?.disconnect()

        if (config.enablePcmAudioFocus) {
            AudioFocus.setActive(focusActive = false)
            AudioFocus.setEnabled(enabled = false)
        }

        AudioFocus.attach(listener = this)
    }

    suspend fun stopLive() {
        LogHelper.info("$tag stopLive, wasStarted=$liveStarted")

        // Cleared before disconnectAll so that Error callbacks from sources being torn down do not
        // start source rotation.
        liveStarted = false

        this@LivePlayer.changePlayerState(state = PlayerState.Disconnected, reason = "stopLive")

        sourceManager.disconnectAll()
    }

}
