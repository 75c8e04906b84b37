/*
 * Plays back recorded footage for one device channel by trying an ordered list of media sources in
 * turn. replay() builds the list once, makes the first source current and connects it, and it
 * stores the requested time. When a source reports Connected, that time is sent as a replay
 * command. When a source reports Error, the next source in the list is connected. Source state
 * changes are mapped to the player's own states and passed to the delegate, along with errors,
 * codec data, network speed and permission changes. Commands go to whichever source is current,
 * and a ReentrantLock guards that choice. Playback list requests are matched to their responses by
 * command id.
 */
package app.live

import app.cache.CacheFiles
import app.command.PlaybackListCommand
import app.command.PauseCommand
import app.command.ReplayCommand
import app.command.ResumeCommand
import app.command.SeekCommand
import app.command.SetFlagCommand
import app.command.StopCommand
import app.convert.NvtConverter
import app.media.mp4.Mp4Muxer
import app.device7.DeviceBatteryChargingStatus
import app.device7.DeviceModel2
import app.device7.CloudPlatform
import app.device.KickedOutRegistry
import app.live2.Renderer
import app.player.CodecInfoListener
import app.player.MediaPlayer2
import app.player.PlayerDelegate
import app.player.MediaPlayerMessage
import app.player.MediaPlayerMessageType
import app.player.MediaPlayerNetworkSpeedReport
import app.player.MediaPlayerPreferences
import app.player.PlayerState
import app.player.PlaybackListEvent
import app.player.EventFactory.Companion.connectionEvent
import app.player2.MediaPlayerError
import app.player2.MediaRecorderError
import app.player2.MediaRecorderRecordResult
import app.player2.MediaSource
import app.player2.MediaPlayerSourceChangePermissions
import app.player.Resolution
import app.value.convert.JsonDefaults
import app.player2.SourceListener
import app.player3.A4xWebRtcMediaPlayerSource
import app.player3.DevicePlayer
import app.player3.ReplayController
import time.Clock
import app.network.DebugFlags
import audio.AudioRouteManager
import audio.HeadsetListener
import audio.SessionMode
import decode.timing.CodecInfo
import decode.timing.H26xCodecTimeStatics
import fileio.FileTreeLister
import fileio.deleteFile
import fileio.exists
import logging.Logger
import streaming.CallType
import streaming.ChannelConnectionEvent
import streaming.ChannelEventPublisher
import streaming.PlayerController
import streaming.buildChannelId
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.resume

/**
 * 回放控制器，负责构建回放媒体源列表、维护播放状态并转发播放器事件。
 * 支持云端回放和 SD 卡回放。
 */
class PlaybackController(
    /** 渲染器 */
    private val render: Renderer,
    /** 目标设备 */
    private val deviceNode: DeviceModel2,
    private val delegate: PlayerDelegate,
    /** 回放源类型（云端或 SD 卡） */
    private val playbackSource: PlaybackSource,
    /** 播放器配置 */
    private val preferences: MediaPlayerPreferences,
) : MediaPlayer2(), SourceListener, PlayerDelegate, CodecInfoListener, HeadsetListener {

    /**
     * Last speaker choice, set by replay() or setSpeakerEnabled(). It is carried in the replay
     * command sent once a source connects.
     */
    private var speakerEnabled = false

    /**
     * Time asked for by the latest replay(). While it is null, reaching Connected sends no replay
     * command.
     */
    private var replayTime: Long? = null

    /**
     * Pending playback list requests keyed by command id. sendPlaybackListRequest adds an entry
     * and removes it when its timeout job completes, and onPlaybackList looks entries up.
     */
    private val callbacks: MutableMap<String, (PlaybackListEvent) -> Unit> = ConcurrentHashMap()

    /** The camera channel played back: the device's first. */
    private val channel = 0

    /**
     * Built on first use. For example, serial S1 on channel 0 gives "[Playback_S1_0]".
     */
    private val logTag: String by lazy {
        "[Playback_${deviceNode.serialNumber}_${channel}]"
    }

    /**
     * Last state passed to setPlayerState. replay() reads it to choose between a seek and a new
     * connection, and the audio observer is added only while it is Streaming.
     */
    private var playerState = PlayerState.Idle

    /**
     * Guards reads and writes of source, and the choice of a source from sources.
     */
    private val lock = ReentrantLock()

    /**
     * The source that commands go to. It stays null until replay() or a fallback sets it.
     */
    private var source: MediaSource? = null
    /**
     * Candidate sources in priority order. The first replay() builds them, and later calls reuse
     * them.
     */
    private val sources: MutableList<MediaSource> = mutableListOf()

    /**
     * Five-thread dispatcher for every background launch in this class; release() closes it.
     */
    private val scope = newFixedThreadPoolContext(5, "acmecam.player.playback")
    /**
     * Jobs still running. Each one removes itself when it completes.
     */
    private val jobs = ConcurrentHashMap.newKeySet<Job>()
    /**
     * Makes the delayed observer check in startAudioSession run one at a time.
     */
    private val mutex = Mutex()

    /**
     * Passes each rendered frame's time and completion flag to the delegate, tagged with this
     * controller's channel.
     */
    init {
        render.setFrameCallback { time, completed ->
            onVideoRendered(time, completed, channel)
        }
    }

    /**
     * Builds the candidates for playbackSource, sorted by priority, with this controller set as
     * listener of each. An exception during construction is logged and gives an empty list, and
     * then replay() has nothing to connect.
     */
    private fun buildSourceList(): List<MediaSource> {
        return try {
            val list = mutableListOf<MediaSource>()
            // A missing charging value leaves isCharging null.
            val isCharging = (deviceNode.batteryCharging.value as DeviceBatteryChargingStatus?)?.let { it == DeviceBatteryChargingStatus.Charging }
            val platform = deviceNode.cloudPlatform

            Logger.debug("$logTag platform:${platform.name}, battery:$isCharging, source:${playbackSource.name}")
            // Cloud playback uses a single ReplayController. SD card playback on the A4x platform
            // uses a single WebRTC source. Any other SD card playback uses direct and relay
            // DevicePlayers.
            when (playbackSource) {
                PlaybackSource.Cloud -> {
                    list.add(
                        ReplayController(
                            renderer = render,
                            deviceNode = deviceNode,
                            channelId = channel,
                            config = preferences,
                            codecInfoListener = this,
                            statsListener = createPublisher("CVRPlayback")
                        )
                    )
                }

                PlaybackSource.SDCard -> {
                    if (platform == CloudPlatform.A4x) {
                        val a4xSerialNumber = KickedOutRegistry.getA4xSerialNumber(deviceNode.serialNumber)
                        // Blocks the calling thread until the session is loaded. A missing session
                        // gives source id 0.
                        val keepAlive = runBlocking {
                            KickedOutRegistry.loadSession(deviceNode) ?: 0
                        }

                        list.add(
                            A4xWebRtcMediaPlayerSource(
                                a4xSerialNumber = a4xSerialNumber,
                                sourceId = keepAlive,
                                renderer = render,
                                region = deviceNode.region,
                                channelId = channel,
                                preferences = preferences,
                                statsListener = createPublisher("A4xWebRtcPlayback")
                            )
                        )
                        // Returning here skips both DevicePlayer branches below.
                        return finish(list)
                    }

                    // The direct player is added unless the device is known to be charging.
                    // Charging gives true, so only the relay player is added. A null status gives
                    // both, direct first before sorting.
                    if (isCharging != true) {
                        list.add(
                            DevicePlayer(
                                deviceNode = deviceNode,
                                renderer = render,
                                channelId = channel,
                                config = preferences,
                                codecInfoListener = this,
                                statsListener = createPublisher("P2PPlayback")
                            )
                        )
                    }
                    list.add(
                        DevicePlayer(
                            deviceNode = deviceNode,
                            renderer = render,
                            channelId = channel,
                            config = preferences,
                            codecInfoListener = this,
                            statsListener = createPublisher("NVRelayPlayback"),
                            relay = true
                        )
                    )
                }
            }
            // finish sorts the list, so the order in which entries were added does not decide
            // which source is tried first.
            finish(list)
        } catch (e: Exception) {
            Logger.error("$logTag Build source list failed: ${e.message}", tag = PlaybackController::class.simpleName)
            emptyList()
        }
    }

    /**
     * Sorts by descending priority and registers this controller with each source. Because of
     * this, the fallback in onStateChanged moves from higher to lower priority.
     */
    private fun finish(list: MutableList<MediaSource>): List<MediaSource> {
        return list
            .sortedWith(SourceOrderComparator())
            .apply { forEach { it.setListener(this@PlaybackController) } }
    }

    /**
     * Builds a publisher whose channel id combines serial number, channel and topic. Its
     * connection events come back through onMediaEvent.
     */
    private fun createPublisher(topic: String): ChannelEventPublisher {
        val publisherId = buildChannelId(deviceNode.serialNumber, channel, topic)
        return ChannelEventPublisher(
            channelId = publisherId,
            eventListener = { onMediaEvent(it) },
            preferences = preferences.connectionObserver
        )
    }

    /**
     * Turns a connection event into a message for this channel and passes it to the delegate
     * through onMessage.
     */
    private fun onMediaEvent(event: ChannelConnectionEvent) {
        onMessage(
            this,
            event.connectionEvent(channel)
        )
    }

    /**
     * Maps a source's state to this controller's state. The Error branch works from the position
     * of the reporting source in sources.
     */
    override fun onStateChanged(
        source: MediaSource,
        beforeState: app.player2.PlayerState,
        afterState: app.player2.PlayerState
    ) {
        Logger.debug(
            "$logTag State change: ${beforeState.name} -> ${afterState.name}",
            tag = PlaybackController::class.simpleName
        )
        when (afterState) {
            app.player2.PlayerState.Idle -> {
                setPlayerState(PlayerState.Idle)
            }

            app.player2.PlayerState.Connecting -> {
                setPlayerState(PlayerState.Connecting)
            }

            app.player2.PlayerState.Connected -> {
                setPlayerState(PlayerState.Connected)
                // Sends the replay command on scope to whichever source is current when the job
                // runs. It carries the stored time and speaker flag, and the job is tracked in
                // jobs until it ends.
                replayTime?.let { time ->
                    // 连接成功后发送回放命令
                    GlobalScope.launch(scope) {
                        Logger.debug("$logTag Sending replay command.", tag = this::class.simpleName)
                        currentSourceOrNull()?.handleCommand(ReplayCommand(time, speakerEnabled))
                    }.let { job -> jobs.add(job); job.invokeOnCompletion { jobs.remove(job) } }
                }
            }

            app.player2.PlayerState.Streaming -> {
                setPlayerState(PlayerState.Streaming)
                startAudioSession()
            }

            app.player2.PlayerState.Disconnecting -> {
                setPlayerState(PlayerState.Disconnecting)
            }

            app.player2.PlayerState.Disconnected -> {
                setPlayerState(PlayerState.Disconnected)
                stopAudioSession()
            }

            app.player2.PlayerState.Buffering -> {
                setPlayerState(PlayerState.Buffering)
            }

            // Stops audio, then tries the source after the failing one. With three sources, a
            // failure at index 0 connects index 1. A failure at index 2 gives 3, which equals the
            // size, so Error is reported. A source not in the list gives indexOf -1, which makes
            // index 0 the next try.
            app.player2.PlayerState.Error -> {
                stopAudioSession()
                val index = sources.indexOf(source) + 1
                if (index < sources.size) {
                    // 当前媒体源出错时尝试下一个
                    GlobalScope.launch(scope) {
                        val appendSource: MediaSource
                        // The switch is made under the lock, so commands from other threads see
                        // either the old source or the new one.
                        lock.withLock {
                            appendSource = sources[index]
                            Logger.debug(
                                "$logTag Try to connect to next media source. ${appendSource::class.simpleName}",
                                tag = this::class.simpleName
                            )
                            this@PlaybackController.source = appendSource
                        }
                        // Connecting is reported before connect() is called on the new source.
                        setPlayerState(PlayerState.Connecting)
                        appendSource.connect(CallType.Replay, null)
                    }.let { job -> jobs.add(job); job.invokeOnCompletion { jobs.remove(job) } }
                } else {
                    setPlayerState(PlayerState.Error)
                }
            }

            app.player2.PlayerState.Paused -> {
                setPlayerState(PlayerState.Paused)
            }
        }
    }

    /**
     * Receives this controller's own state reports from setPlayerState and passes them to the
     * delegate.
     */
    override fun onStateChanged(
        mediaPlayer: MediaPlayer2,
        newState: PlayerState,
        channel: Int
    ) {
        delegate.onStateChanged(mediaPlayer, newState, channel)
    }

    /**
     * Passes false to the route manager when a headset is plugged in, and true when it is removed.
     */
    override fun onHeadsetStateChanged(plugged: Boolean) {
        AudioRouteManager.updateCommunicationDevice(!plugged)
    }

    /**
     * Stores the flag so a later replay command carries it, and sends it at once to the current
     * source if there is one.
     */
    suspend fun setSpeakerEnabled(enable: Boolean) {
        this.speakerEnabled = enable
        Logger.debug(
            "$logTag Send change speaker state command to player. enable: $enable",
            tag = PlaybackController::class.simpleName
        )
        currentSourceOrNull()?.handleCommand(SetFlagCommand(enable))
    }

    /**
     * Returns the current source. If none is set, it returns the first candidate without making it
     * current, so later calls keep returning that candidate until replay() sets one.
     */
    fun getOrCreateSource(): MediaSource? {
        lock.withLock {
            var src = source
            if (src == null) {
                src = sources.firstOrNull()
                src?.setListener(this)
            }
            return src
        }
    }

    /**
     * Returns only a source set by replay() or a fallback, and registers the listener again on
     * each call. Before replay() it returns null, so every command method does nothing.
     */
    fun currentSourceOrNull(): MediaSource? {
        lock.withLock {
            val src = source
            src?.setListener(this)
            return src
        }
    }

    /**
     * Passes the error on under the failing source's own channel id.
     */
    override fun onError(source: MediaSource, cause: MediaPlayerError) {
        onError(this, cause, source.channelId)
    }

    fun getPreferences(): MediaPlayerPreferences {
        return this.preferences
    }

    /**
     * Uses the communication device only when no external audio device is present.
     */
    override fun onStopped() {
        AudioRouteManager.updateCommunicationDevice(!AudioRouteManager.hasExternalDevice())
    }

    fun getRenderSource(): Renderer = render

    override fun onNetworkSpeedReport(mediaPlayer: MediaPlayer2, report: MediaPlayerNetworkSpeedReport) {
        delegate.onNetworkSpeedReport(mediaPlayer, report)
    }

    override fun sendEvent(message: String) = delegate.sendEvent(message)

    /**
     * 发送一段时间的录像列表请求，等待响应，超时时间 30 秒
     * @return 录像列表
     */
    suspend fun sendPlaybackListRequest(beginTime: Long, endTime: Long): List<*> {
        // Equal times fail here too, with IllegalArgumentException.
        require(beginTime < endTime) { "The end time must be greater than the start time." }
        // If no response arrives within 30 s, withTimeout throws TimeoutCancellationException.
        return withTimeout(30000L) {
            val command = PlaybackListCommand(beginTime, endTime)
            // onPlaybackList resumes this continuation with the records when it finds the callback
            // stored under the command id.
            suspendCancellableCoroutine<List<*>> { continuation ->
                this@withTimeout.coroutineContext[Job]?.invokeOnCompletion {
                    Logger.debug("$logTag Wait list record slice job is finished. id: ${command.id}")
                    callbacks.remove(command.id)
                }
                callbacks[command.id] = { response ->
                    Logger.debug("$logTag Get listRecord slice response. id: ${response.request.id}")
                    continuation.resume(response.records)
                }
                // Sent once the callback is registered: a source may answer at once (the LAN source does).
                this@withTimeout.launch { getOrCreateSource()?.handleCommand(command) }
            }
        }
    }

    /**
     * Focus and the communication device are released only when audio output is enabled. The
     * headset observer is removed in every case.
     */
    fun stopAudioSession() {
        if (this.preferences.enableAudioOutput) {
            AudioRouteManager.apply {
                updateFocus(false)
                updateCommunicationDevice(false)
            }
        }
        AudioRouteManager.let { it.removeObserver(this@PlaybackController) }
    }

    /**
     * Sets the playback category and route only when audio output is enabled, but takes audio
     * focus in every case. The observer is added later on scope, under the mutex, and only if the
     * state is still Streaming at that point. In debug builds this happens after a 1 s delay.
     */
    fun startAudioSession() {
        if (this.preferences.enableAudioOutput) {
            AudioRouteManager.apply {
                setCategory(SessionMode.Playback)
                updateCommunicationDevice(!hasExternalDevice())
            }
        }
        AudioRouteManager.updateFocus(true)
        GlobalScope.launch(scope) {
            mutex.withLock {
                if (DebugFlags.isDebug()) {
                    delay(1000L)
                }
                if (playerState == PlayerState.Streaming) {
                    Logger.debug("$logTag Added observer to audio session.")
                    AudioRouteManager.let { it.addObserver(this@PlaybackController) }
                }
            }
        }.let { job -> jobs.add(job); job.invokeOnCompletion { jobs.remove(job) } }
    }

    /**
     * Sends the codec info as text, keyed by this controller's channel.
     */
    override fun onCodecInfo(codecInfo: CodecInfo) {
        onMessage(
            this, MediaPlayerMessage(
                MediaPlayerMessageType.CodecInfoUpdated,
                mapOf(channel to codecInfo.toString())
            )
        )
    }

    suspend fun pause() {
        currentSourceOrNull()?.handleCommand(PauseCommand())
    }

    /**
     * Finds the waiting request by id. A response with no pending callback, because it timed out
     * or was never sent from here, is dropped.
     */
    override fun onPlaybackList(source: MediaSource, event: PlaybackListEvent) {
        Logger.debug(
            "$logTag Received command response. id: ${event.request.id} type: ${event::class.simpleName}",
            tag = PlaybackController::class.simpleName
        )
        callbacks[event.request.id]?.invoke(event)
    }

    // No source built here reports its play time (only the WebRTC source did).
    override fun onPlaybackTime(source: MediaSource, time: Long) {}

    /**
     * Serializes the permissions to JSON and keys them by the reporting source's channel id.
     */
    override fun onPermissionsChanged(source: MediaSource, permissions: MediaPlayerSourceChangePermissions) {
        onMessage(
            this, MediaPlayerMessage(
                MediaPlayerMessageType.PermissionsChanged,
                mapOf(source.channelId to JsonDefaults.defaultJson.encodeToString(MediaPlayerSourceChangePermissions.serializer(), permissions))
            )
        )
    }

    /**
     * 开始回放；已连接或缓冲中时改为跳转到指定时间
     */
    suspend fun replay(time: Long, enableSpeaker: Boolean) {
        // While Buffering or Connected, replay becomes a seek, and replayTime and the speaker flag
        // stay unchanged. Any other state starts a new connection.
        if (playerState.isOneOf(PlayerState.Buffering, PlayerState.Connected)) {
            seek(time)
            return
        }
        setPlayerState(PlayerState.Connecting)
        replayTime = time
        speakerEnabled = enableSpeaker
        // The list is built only when empty, so an empty build result is tried again on the next
        // call.
        if (sources.isEmpty()) {
            sources.addAll(buildSourceList())
        }
        // The first candidate becomes current each time. A new replay therefore starts again from
        // the highest-priority source, even after an earlier fallback.
        val mediaSource = lock.withLock {
            sources.firstOrNull().also { source = it }
        }
        if (mediaSource == null) {
            Logger.warning("$logTag No available media source to connect.")
        } else {
            mediaSource.connect(CallType.Replay, null)
        }
    }

    suspend fun resume() {
        currentSourceOrNull()?.handleCommand(ResumeCommand())
    }

    /**
     * 通过当前媒体源截图
     * @return 截图数据，无可用媒体源时返回 null
     */
    suspend fun sendSnapshotCommand(): String? {
        // Returns null when no source is current.
        val mediaSource = currentSourceOrNull() ?: return null
        return mediaSource.saveScreenshot()
    }

    suspend fun seek(time: Long) {
        currentSourceOrNull()?.handleCommand(SeekCommand(time))
    }

    /**
     * Puts higher priority first. For example, priorities 1 and 5 are ordered 5 then 1.
     */
    class SourceOrderComparator : Comparator<MediaSource> {
        override fun compare(a: MediaSource, b: MediaSource): Int {
            return b.priority compareTo a.priority
        }
    }

    /**
     * The delegate is told only when the state changes, except for Streaming, which is reported
     * every time. The field is updated after the notice. For example, Connecting set twice gives
     * one notice.
     */
    fun setPlayerState(state: PlayerState) {
        if (state == PlayerState.Streaming || state != playerState) {
            onStateChanged(this, state, channel)
        }
        playerState = state
    }

    /**
     * 开始录制
     */
    suspend fun startRecord(): MediaRecorderRecordResult {
        // Records to a cache file named from the serial number and the current clock, with an nvt3
        // extension. The current source is cast to PlayerController. Error -11000 is returned when
        // no source is current.
        val mediaSource = currentSourceOrNull() ?: return MediaRecorderRecordResult(channel, MediaRecorderError(-11000, "No available source to start record."))
        val key = "${deviceNode.serialNumber}_${Clock.now()}"
        val filePath = CacheFiles.filePath(key, "nvt3")
        return (mediaSource as PlayerController).startRecording(filePath)
    }

    /**
     * 停止录制，并将 nvt3 文件转换为 mp4
     */
    suspend fun stopRecord(): MediaRecorderRecordResult {
        // Stops the recording on the current source, then checks the results in order: source and
        // result, output path, file existence, extension.
        val mediaSource = currentSourceOrNull()
        val result = (mediaSource as PlayerController?)?.stopRecording()
        val filePath = result?.filePath
        // With no source or no result, the source's own error is used when there is one, otherwise
        // -13000.
        if (mediaSource == null || result == null) {
            return MediaRecorderRecordResult(channel, result?.error ?: MediaRecorderError(-13000, "No available source to stop record!"))
        }
        if (filePath == null) {
            return MediaRecorderRecordResult(result.sensorId, result.error ?: MediaRecorderError(-13000, "Output file path is null!"))
        }
        FileTreeLister.exists(filePath).let { exists ->
            if (!exists) {
                return MediaRecorderRecordResult(result.sensorId, MediaRecorderError(-13000, "NVT file not exists!"), filePath)
            }
            // A recording already in mp4 is returned unchanged.
            if (filePath.endsWith(".mp4")) {
                return result
            }
        }
        // Every ".nvt3" in the path becomes ".mp4", so /c/a.nvt3 becomes /c/a.mp4. The nvt3 file
        // is converted, then deleted, and the result carries the new path.
        val targetPath = filePath.replace(".nvt3", ".mp4")
        NvtConverter.convertNvt3Files(Mp4Muxer(targetPath), listOf(filePath))
        FileTreeLister.deleteFile(filePath)
        return result.withFilePath(targetPath)
    }

    suspend fun stop() {
        currentSourceOrNull()?.handleCommand(StopCommand())
    }

    /**
     * Releases the communication device.
     */
    override fun onRelease() {
        AudioRouteManager.updateCommunicationDevice(false)
    }

    override fun onVideoRendered(pts: Long, hasOSD: Boolean, sensorId: Int) {
        delegate.onVideoRendered(pts, hasOSD, sensorId)
    }

    /**
     * The log shows whole KB/s by integer division, so 2047 shows as 1. The report carries the
     * full speed, keyed by channel.
     */
    override fun onNetworkSpeed(source: MediaSource, speed: Long) {
        Logger.verbose("$logTag Network Speed: ${speed / 1024} KB/s")
        onNetworkSpeedReport(this, MediaPlayerNetworkSpeedReport(speed, mapOf(channel to speed)))
    }

    override fun onCodecStatics(statics: H26xCodecTimeStatics) {
        onMessage(
            this, MediaPlayerMessage(
                MediaPlayerMessageType.VideoCodecStatics,
                mapOf(channel to statics.toString())
            )
        )
    }

    override fun onMessage(mediaPlayer: MediaPlayer2, message: MediaPlayerMessage) {
        delegate.onMessage(mediaPlayer, message)
    }

    override fun onError(mediaPlayer: MediaPlayer2, error: MediaPlayerError, channel: Int) {
        delegate.onError(mediaPlayer, error, channel)
    }

    // MediaPlayer2's calls in a playback player's terms: its one channel, and no live stream.
    override suspend fun startLive(sensorIds: Set<Int>?, resolution: Resolution, requestAudioOutputData: Boolean, requestAudioInputData: Boolean) =
        throw UnsupportedOperationException("$logTag A playback player plays no live stream.")

    /**
     * sensorIds is ignored, and the result is a one-element list for this controller's single
     * channel.
     */
    override suspend fun startRecord(sensorIds: Set<Int>?) = listOf(startRecord())

    override suspend fun stopRecord(sensorIds: Set<Int>?) = listOf(stopRecord())

    /**
     * Returns an empty map when there is no current source or no snapshot.
     */
    override suspend fun screenshot(sensorIds: Set<Int>?) = sendSnapshotCommand()?.let { mapOf(channel to it) } ?: emptyMap()

    /**
     * The stop command is sent while the dispatcher is still open, and only then is the dispatcher
     * closed.
     */
    override suspend fun release() {
        stop()
        scope.close()
    }
}
