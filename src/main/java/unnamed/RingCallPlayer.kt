/*
 * Drives one live call stream for a device. It picks a connection source from the device's
 * protocol settings and listens to that source's state, progress, error and message callbacks,
 * turning them into JSON events sent through the messenger. State changes pass through
 * updateState, which switches the shared AudioSession and starts a recording once streaming
 * begins. Rendered frames reach onProgress through the renderer callback set during construction.
 * Shutdown goes through stop, which finishes the recording before release cancels pending jobs,
 * closes the thread pool and releases the source.
 */
package unnamed

import java.io.File
import java.util.LinkedHashSet
import java.util.concurrent.locks.ReentrantLock

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

class RingCallPlayer(
    renderer: VideoRenderer2,
    val config: DeviceInfo,
    val messenger: RemoteSession,
    callConfig: CallConfig,
    val diskChunkReader: FileLoader?,
) : BasePlayer(), SourceEventListener, SourceCallback, Lifecycle, PlayerListener {
    /**
     * Begins Idle. The tracer reads it through a lambda, so it sees each later value rather than
     * the value at construction.
     */
    var state = PlaybackState.Idle

    init {
        ReentrantLock()
        StateLock()
    }

    val player: ConnectionOwner

    init {
        // When the capabilities carry no settings, a default DeviceSettings is used, so a plan is
        // always produced.
        val plan =
            ProtocolSelection.from(
                config.capabilities.settings as DeviceSettings?
                    ?: DeviceSettings()
            )
        val protocolConfig = plan.toConfig()
        // Index 0 matches the "_0" suffix used in the log line and in the relay id.
        val tag = Tags.compose(0, config.deviceId, "RingCall")
        val dispatcher = callConfig.sink
        val tracer = CallTracer(tag, { state }, dispatcher)
        val logInit =
            "[RingCall_${config.deviceId}_0] protocol:${plan.protocol.name}, attempt:${protocolConfig.attempts()}"
        Log2.log(RingCallPlayer::class.java, LogHelper.VERBOSE_INSTANCE, logInit, 2)

        // The V2 relay is tried first; a V1 source follows it when it is the configured fallback.
        val sources: List<ConnectionOwner> =
            when (protocolConfig.preferred) {
                StreamingProtocolVersion.V2 ->
                    buildList {
                        add(
                            RelayV2Connection(
                                RingCallMediaSource(config, renderer, callConfig, this@RingCallPlayer, tracer),
                                config.deviceId + "_0",
                                RelayCredentials(config, null),
                                diskChunkReader,
                                tracer,
                            )
                        )
                        if (protocolConfig.fallback == StreamingProtocolVersion.V1) {
                            add(RingCallMediaSource(config, renderer, callConfig, this@RingCallPlayer, tracer))
                        }
                    }
                StreamingProtocolVersion.V1 ->
                    listOf(RingCallMediaSource(config, renderer, callConfig, this@RingCallPlayer, tracer))
            }
        // Only the first entry becomes player: the V2 relay when V2 is preferred, otherwise the V1
        // media source.
        val source = sources.first()
        // Registering this player as the listener routes the source's state, progress, error and
        // message callbacks into the overrides below.
        source.addListener(this)
        player = source
    }

    /**
     * A fixed pool of five threads that runs startRecord and error-dispatch jobs. release cancels
     * those jobs before closing the pool.
     */
    val scope = newFixedThreadPoolContext(5, "examplecam.player.ringcall")

    /**
     * Kept in insertion order. An entry is added on each switch to Streaming, and release iterates
     * a copy of the set to cancel them.
     */
    val pendingJobs = LinkedHashSet<Job>()

    val playerRef = LazyRef { player }

    init {
        // Each rendered frame's PTS is forwarded to onProgress for player, and the OSD flag is
        // dropped.
        renderer.setRendererCallback { pts, _ -> onProgress(player, pts) }
    }

    override fun onCodecInfo(info: CodecInfo) {
        val o =
            MessageCard(
                MessageType.CodecInfoUpdated,
                mapOf(0 to info.toString()),
            )
        messenger.onPlayerEvent(this, o)
    }

    /**
     * Runs once per rendered frame. The PTS is posted to the disk reader when one exists, then
     * wrapped in a WindowSnapshot keyed by index 0 and sent as a MediaPlayerEvent JSON string.
     */
    override fun onProgress(
        source: ConnectionOwner,
        pts: Long,
    ) {
        diskChunkReader?.post(PtsMark(pts))
        val mediaStatus = WindowSnapshot(pts, mapOf(0 to pts))
        val json = JsonCodec.shared.encode(MediaPlayerEvent.serializer(), MediaPlayerEvent(messenger.id, mediaStatus))
        messenger.send(json)
    }

    /**
     * Each source state maps to the playback state of the same name. Any other state returns
     * early, leaving the current state and audio untouched.
     */
    override fun onStateChanged(source: ConnectionOwner, previous: SourceState, current: SourceState) {
        val playerState =
            when (current) {
                SourceState.Connecting -> PlaybackState.Connecting
                SourceState.Connected -> PlaybackState.Connected
                SourceState.Streaming -> PlaybackState.Streaming
                SourceState.Buffering -> PlaybackState.Buffering
                SourceState.Error -> PlaybackState.Error
                SourceState.Disconnected -> PlaybackState.Disconnected
                SourceState.Paused -> PlaybackState.Paused
                else -> return
            }
        updateState(playerState)
    }

    /**
     * When an interruption ends, audio comes back on only if the session is not muted.
     */
    override fun onAudioRestored() {
        AudioSession.setAudioEnabled(!AudioSession.isMuted())
    }

    override fun onMessage(source: ConnectionOwner, msg: StringPair) {
        // ErrorEvent is the only message type acted on. Its detail is dispatched on the player's
        // pool, off the calling thread.
        if (msg is ErrorEvent) {
            val detail = msg.detail
            GlobalScope.launch(scope) {
                detail.dispatch(this@RingCallPlayer)
            }
        }
    }

    override fun onAudioInterrupted() {
        AudioSession.setAudioEnabled(false)
    }

    override fun onPlayerEvent(source: Player, event: MessageCard) {
        messenger.onPlayerEvent(source, event)
    }

    override fun onMuteChanged(muted: Boolean) {
        AudioSession.setAudioEnabled(!muted)
    }

    /**
     * Each error is logged, reported through the disk reader, and sent as a PlayerErrorEvent
     * carrying the source's current attempt count.
     */
    override fun onError(source: ConnectionOwner, err: ErrorInfo) {
        Log2.log(RingCallPlayer::class.java, LogHelper.VERBOSE_INSTANCE, "onPlayerError: ${err.code}", 2)
        PlayerReports.reportError(diskChunkReader, err)
        val attempt = source.attempt()
        val errorEvent = PlayerErrorEvent(messenger.id, err, attempt)
        messenger.send(JsonCodec.shared.encode(PlayerErrorEvent.serializer(), errorEvent))
    }

    override fun onVideoCodecStatics(codec: VideoCodecInfo) {
        val p =
            MessageCard(
                MessageType.VideoCodecStatics,
                mapOf(0 to codec.toString()),
            )
        messenger.onPlayerEvent(this, p)
    }

    /**
     * stopRecord runs before release so the recording is finished while the player is still alive.
     * A failure there does not skip release.
     */
    override suspend fun stop() {
        // Failures while stopping are ignored.
        try {
            stopRecord()
        } catch (e: Exception) {
        }
        try {
            release()
        } catch (e: Exception) {
        }
    }

    suspend fun release() {
        // Order matters. Jobs are cancelled while the pool is still open, then the source is
        // released, and finally the audio session is turned off and this listener is detached.
        pendingJobs.toList().forEach { job ->
            job.cancel(null)
        }
        scope.close()
        player.release()
        AudioSession.setActive(false)
        AudioSession.setAudioEnabled(false)
        AudioSession.removeListener(this)
    }

    suspend fun startRecord(): Any? {
        // For example, device "cam1" gives "cam1_<timestamp>.nvt3" in the record directory.
        // stopRecord later converts this raw file.
        val name = config.deviceId + "_" + RecordingClock.timestamp(true)
        val path = FileNames.join(AppPaths.instance.recordDir, name + ".nvt3")
        return player.startRecord(path)
    }

    /**
     * There are four outcomes. A null path returns the source's error, or a -13000 error if there
     * is none. An existing .mp4 is returned unchanged. An existing .nvt3 is converted. A missing
     * file returns a -13000 error that keeps the path.
     */
    suspend fun stopRecord(): RecordResult {
        val result = player.stopRecord() as RecordResult
        val sourceVideoPath = result.path
        if (sourceVideoPath == null) {
            return RecordResult(
                result.code,
                result.error ?: RecordError(-13000, "Output file path is null!"),
            )
        }
        if (FileChecks.exists(sourceVideoPath)) {
            if (sourceVideoPath.endsWith(".mp4")) {
                return result
            }
            // Convert the raw .nvt3 recording to .mp4 and remove the source file.
            val outputPath = sourceVideoPath.replace(".nvt3", ".mp4")
            NvtConverter.convert(ConvertTarget(outputPath, false), listOf(sourceVideoPath))
            val ringCall = File(sourceVideoPath)
            if (ringCall.exists()) {
                ringCall.delete()
            }
            // The source's code and error are kept, and only the path is swapped for the .mp4 one.
            return result.withPath(outputPath)
        }
        val error =
            RecordError(
                -13000,
                "NVT file not exists!",
            )
        return RecordResult(result.code, error, sourceVideoPath)
    }

    fun updateState(x: PlaybackState) {
        // A repeated state is ignored, so audio setup, the recording start, the log line and the
        // StateEvent happen once per actual change.
        if (state != x) {
            state = x
            when (x) {
                // Entering Streaming switches audio to playback-and-record, activates it while
                // honoring mute, and launches startRecord on the pool. The job is tracked so
                // release can cancel it.
                PlaybackState.Streaming -> {
                    AudioSession.setMode(AudioMode.PlaybackAndRecord)
                    AudioSession.setActive(true)
                    AudioSession.setAudioEnabled(!AudioSession.isMuted())
                    val activeJob =
                        GlobalScope.launch(scope) {
                            startRecord()
                        }
                    pendingJobs.add(activeJob)
                }
                // Error and Disconnected shut audio down and detach this listener. All other
                // states only log, send and report.
                PlaybackState.Error,
                PlaybackState.Disconnected,
                -> {
                    AudioSession.setActive(false)
                    AudioSession.setAudioEnabled(false)
                    AudioSession.removeListener(this)
                }
                else -> {}
            }
            Log2.log(
                RemoteSession::class.java,
                LogHelper.VERBOSE_INSTANCE,
                "${Player::class.simpleName} state change to $x",
                2
            )
            // The state is sent with index 0 after the audio work, then reported through the disk
            // reader.
            val stateEvent = StateEvent(messenger.id, x, 0)
            val s =
                JsonCodec.shared.encode(StateEvent.serializer(), stateEvent)
            messenger.send(s)
            PlayerReports.reportState(diskChunkReader, x)
        }
    }
}
