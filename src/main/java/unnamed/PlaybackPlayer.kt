/*
 * Drives playback of one device's recordings by trying a prioritised list of media sources in
 * turn, turning their state callbacks into player states posted as encoded events. play builds the
 * source list once, sorts it by type code and connects the first entry. When a source reports
 * Failed, onStateChanged connects the next one in the list. The current source is guarded by a
 * lock, and currentSource() is the accessor that seek, recording and disconnect go through. Audio
 * routing is toggled alongside the connection states, and release tears everything down in order.
 */
package unnamed

import java.io.File
import java.util.LinkedHashSet
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Acts as the callback target for every source it builds and for audio focus changes. Commands,
 * responses and state changes all flow back through this one object to eventBus.
 */
class PlaybackPlayer(
    val context: AndroidContext,
    val deviceConfig: DeviceInfo,
    val eventBus: PlayerEventSink,
    val sourceType: SourceType,
    val playbackOptions: AppSettings,
    val statsTracker: FileLoader?
) : BasePlayer(), PlayerListener2, SourceCallback, PlayerListener, AudioFocusListener {

    /**
     * Evaluated lazily and then reused, both as a log prefix and as the tag-name supplier passed
     * to each SourceTag.
     */
    val logTagLazy = LazyTag { "PlaybackPlayer" }
    val logTag: String get() = logTagLazy.value

    /**
     * Last value passed to setState. play reads it to decide between seeking and a full reconnect.
     */
    var state: PlaybackState = PlaybackState.Idle

    /**
     * Kept in ascending typeCode order after play builds it. The Failed fallback walks this list
     * by index, so its order decides which transport is tried next.
     */
    val sources = ArrayList<ConnectionOwner>()
    /**
     * Read and written only while sourceLock is held, because coroutines on dispatcher switch it
     * during fallback while other callers read it.
     */
    var currentSource: ConnectionOwner? = null
    val sourceLock = ReentrantLock()

    /**
     * Handlers keyed by the id carried in a response's second value. onCommandResponse looks them
     * up but never removes them.
     */
    val pendingCommands = mutableMapOf<String, (StringPair) -> Unit>()

    val dispatcher = DispatcherFactory.create(5, "examplevendor.player.playback")
    /**
     * Collects every coroutine launched from state callbacks so that disconnect can cancel them in
     * one pass.
     */
    val activeJobs = LinkedHashSet<Job>()
    val guard = AccessGuard()

    init {
        // The bridge wraps this player and is registered with the context once, at construction.
        val callback = PlayerCallbackBridge(this)

        context.register(callback)
    }

    /**
     * The speaker is on only while playback wants audio and focus is not held. For example,
     * speakerEnabled=true with focused=true turns it off.
     */
    override fun onAudioFocusChanged(focused: Boolean) {
        AudioFocus.setSpeaker(speakerEnabled && !focused)
    }

    override fun muteAudio() {
        AudioFocus.setSpeaker(false)
    }

    /**
     * Recomputes the speaker from the stored preference and the current mute flag, instead of from
     * a focus event.
     */
    override fun refreshAudioState() {
        AudioFocus.setSpeaker(speakerEnabled && !AudioFocus.isMuted())
    }

    /**
     * Set by play and read when a source reaches Connected. A null value means no initial seek is
     * sent.
     */
    var startPosition: Long? = null
    var speakerEnabled = false

    override fun onStateChanged(source: ConnectionOwner, old: PlayerState3, new: PlayerState3) {
        Log2.log(
            cls = PlaybackPlayer::class.java,
            logger = PlayerLog,
            msg = "$logTag State change: ${old.name} -> ${new.name}"
        )
        // Maps each source state to a PlaybackState. Any state not listed here goes to
        // ErrorReporter.fail().
        when (new) {
            PlayerState3.Idle -> setState(PlaybackState.Idle)
            PlayerState3.Authenticating -> setState(PlaybackState.Connecting)
            PlayerState3.Connected -> {
                setState(PlaybackState.Connected)
                // The position is captured when the Connected event arrives. The seek is then sent
                // from the dispatcher to whichever source is current when the coroutine runs.
                startPosition?.let {
                    activeJobs += PlaybackScope.launch(dispatcher) {
                        currentSource()?.sendCommand(SeekCommand(it))
                    }
                }
            }

            PlayerState3.Streaming -> {
                setState(PlaybackState.Streaming)
                // Audio routing is applied at once on the callback thread and then again on the
                // dispatcher.
                updateAudioFocus(speakerEnabled)
                activeJobs += PlaybackScope.launch(dispatcher) { updateAudioFocus(speakerEnabled) }
            }

            PlayerState3.Failed -> {
                if (playbackOptions.controlAudio) {
                    AudioFocus.setMute(false)
                    AudioFocus.setSpeaker(false)
                }

                AudioFocus.release(this)

                // indexOf returns -1 for a source that is not in the list, so the increment makes
                // it 0 and the first source is retried. With three sources, a failure at index 1
                // moves to index 2, while a failure at index 2 gives 3, which is not below 3, so
                // the player ends in Error.
                var index = sources.indexOf(source)
                index++

                // Fall back to the next source in the list.
                if (index < sources.size) {
                    // The source is switched and reconnected off the callback thread. Returning
                    // early skips the Error state, because another attempt is under way.
                    activeJobs += PlaybackScope.launch(dispatcher) {
                        val next = sources[index]
                        sourceLock.lock()
                        try {
                            currentSource = next
                        } finally {
                            sourceLock.unlock()
                        }
                        next.connect(PlaybackAction.Replay, callback = null)
                    }
                    return
                }

                // Reached only when no later source remains, so Error means every source from the
                // failed one to the end has been used up.
                setState(PlaybackState.Error)
            }

            PlayerState3.Stopping -> setState(PlaybackState.Disconnecting)
            PlayerState3.Buffering -> setState(PlaybackState.Buffering)
            // Audio is reset the same way as in Failed and disconnect, so a stopped stream leaves
            // the speaker off and the mute flag cleared when controlAudio is set.
            PlayerState3.Stopped -> {
                setState(PlaybackState.Disconnected)
                if (playbackOptions.controlAudio) {
                    AudioFocus.setMute(false)
                    AudioFocus.setSpeaker(false)
                }
                AudioFocus.release(this)
            }

            PlayerState3.Paused -> setState(PlaybackState.Paused)
            else -> ErrorReporter.fail()
        }
    }

    override fun onCommandResponse(source: ConnectionOwner, response: StringPair) {
        val id = response.second
        Log2.log(
            cls = PlaybackPlayer::class.java,
            logger = PlayerLog,
            msg = "$logTag Received command response. id: $id type: ${response::class.simpleName}"
        )
        // Responses whose id has no registered handler are dropped without any action.
        pendingCommands[id]?.invoke(response)
    }

    override fun onNetworkSpeed(source: ConnectionOwner, speed: Long) {
        // Integer division by 1024 truncates, so 150000 bytes per second is logged as 146 KB/s.
        PlayerLog.print(6, "$logTag Network Speed: ${speed / 1024L} KB/s", null)

        // The raw speed goes to the optional tracker before the event is built. The event stores
        // the same value under key 0.
        statsTracker?.push(ListenerEvent(speed))

        val event = NetworkSpeedEvent(speed, mapOf(0 to speed))

        eventBus.post(JsonCodec2.encode(StreamingEvent.serializer(), StreamingEvent(eventBus.sessionId, event)))
    }

    override fun onSourceEvent(source: ConnectionOwner, event: SourceEvent) {
        trackEvent(statsTracker, event)
        // The source's type code is sent with the event so that receivers can tell which transport
        // produced it.
        val code = source.typeCode()
        eventBus.post(
            JsonCodec2.encode(SourceEventMessage.serializer(), SourceEventMessage(eventBus.sessionId, event, code))
        )
    }

    override fun onVideoCodecInfo(stats: VideoCodecStats) {
        val r = PlayerMessage(MediaPlayerMessageType.VideoCodecStatics, mapOf(0 to stats.toString()))
        eventBus.send(this, r)
    }

    override fun onCodecInfoUpdated(info: CodecInfo) {
        val msg = PlayerMessage(MediaPlayerMessageType.CodecInfoUpdated, mapOf(0 to info.toString()))
        eventBus.send(this, msg)
    }

    /**
     * Recording is stopped first, while currentSource is still set. A failure there does not skip
     * the later steps. Any later exception ends the remaining block, so the steps after the
     * failing one, including clearing the list, do not run.
     */
    override suspend fun release() {
        try {
            stopRecording()
        } catch (e: Exception) {
            // Failures while stopping the recording are ignored.
        }
        try {
            disconnect()
            // The list is iterated over a copy, so the loop is not affected if disconnecting a
            // source changes sources.
            for (source in sources.toList()) {
                source.disconnect()
            }
            sources.clear()
        } catch (e: Exception) {
            // Failures while releasing are ignored.
        }
    }

    fun createTag(name: String): SourceTag {
        // The formatted tag joins the device id with a per-source name. The lambda lets SourceTag
        // read logTag when it needs it.
        val tag = TagFormatter.build(0, deviceConfig.deviceId, name)
        val config = playbackOptions.logConfig
        return SourceTag(tag, { logTag }, config)
    }

    suspend fun disconnect() {
        // Coroutines from onStateChanged, such as pending seeks or fallback reconnects, are
        // cancelled before the current source is disconnected. The jobs stay in activeJobs
        // afterwards.
        for (job in activeJobs.toList()) {
            job.cancel(null)
        }
        currentSource()?.disconnect()
        // Mute and speaker are only reset when the settings allow the player to control audio.
        // Focus is released either way.
        if (playbackOptions.controlAudio) {
            AudioFocus.setMute(false)
            AudioFocus.setSpeaker(false)
        }
        AudioFocus.release(this)
    }

    suspend fun play(position: Long, audioEnabled: Boolean) {
        // Already connected: only seek to the requested position.
        if (state.isOneOf(PlaybackState.Buffering, PlaybackState.Connected)) {
            currentSource()?.sendCommand(SeekCommand(position))
            return
        }

        setState(PlaybackState.Connecting)
        startPosition = position
        speakerEnabled = audioEnabled

        // The list is built only on the first play after construction or after release has cleared
        // it. Later calls reuse the same sorted sources.
        if (sources.isEmpty()) {
            val built: ArrayList<ConnectionOwner> = try {
                // Sorting by typeCode decides the connection order, whatever order buildSources
                // added the sources in. sortedWith is stable, so equal codes keep their build
                // order.
                val list = buildSources().sortedWith(compareBy<ConnectionOwner> { it.typeCode() })
                for (source in list) {
                    source.releaseSource(callback = this)
                }
                ArrayList(list)
            } catch (e: Exception) {
                PlayerLog.write(2, null, "$logTag Build source list failed: ${e.message}", PlaybackPlayer::class.simpleName)
                ArrayList()
            }
            sources.addAll(built)
        }

        // The first source is read and made current in one locked step, so a concurrent fallback
        // cannot interleave between the two.
        var first: ConnectionOwner? = null
        sourceLock.lock()
        try {
            first = sources.firstOrNull()
            currentSource = first
        } finally {
            sourceLock.unlock()
        }

        if (first == null) {
            PlayerLog.report("$logTag No available media source to connect.", 6, null, null)
        } else {
            first.connect(PlaybackAction.Replay, callback = null)
        }
    }

    private fun buildSources(): List<ConnectionOwner> {
        return buildList {
            // Missing capabilities fall back to a default DeviceCapabilities. The battery flag and
            // protocol plan are then taken from that default.
            val caps = deviceConfig.capabilityState.value ?: DeviceCapabilities()
            val batteryPowered = caps.batteryPowered
            val selection = ProtocolSelector.select(caps)
            val plan = selection.resolve()
            val fallbackVersion = plan.fallbackVersion
            val version = plan.version
            val note = plan.note
            val platform = deviceConfig.platform

            PlayerLog.verbose(
                "$logTag platform:${platform.name}, battery:$batteryPowered, source:${sourceType.name}" +
                    ", protocol:${selection.protocol.name}, attempt:${plan.attempt()}"
            )
            if (note != null) {
                PlayerLog.verbose("$logTag $note")
            }

            when (sourceType) {
                // Cloud playback always uses exactly one CVR source, so a Failed state on it goes
                // straight to Error.
                SourceType.Cloud -> {
                    createTag("CVRPlayback")
                    add(CvrPlaybackSource(context, deviceConfig, playbackOptions, this@PlaybackPlayer))
                }

                SourceType.Device -> {
                    if (platform == Platform.A4x) {
                        val deviceKey = DeviceIds.normalize(deviceConfig.deviceId)
                        // runBlocking suspends nothing here. It blocks the calling thread until
                        // the channel is resolved on IoContext.
                        val channel = runBlocking(IoContext) { A4xSession.resolveChannel(deviceConfig.deviceId) }
                        add(
                            A4xWebRtcSource(
                                deviceKey, channel, context, null, null, deviceConfig.webRtcParams,
                                playbackOptions, createTag("A4xWebRtcPlayback")
                            )
                        )
                    } else {
                        val productCode = deviceConfig.productCode
                        val dual = deviceConfig.capabilityState.value?.dual
                        val supportRtc = deviceConfig.capabilityState.value?.supportRtc
                        val supportRtsa = deviceConfig.capabilityState.value?.supportRtsa
                        val agoraEligible = supportRtc == true && playbackOptions.supportsAgora(productCode, dual)
                        // Comparing with false treats a null setting as enabled. Only an explicit
                        // false disables relay or p2p.
                        val relayDisabled = playbackOptions.relayEnabled == false
                        val p2pDisabled = playbackOptions.p2pEnabled == false

                        PlayerLog.verbose(
                            "$logTag supportRtc:$supportRtc, supportRtsa:$supportRtsa" +
                                ", enableRtc:${playbackOptions.enableRtc}, productCode:$productCode, dual:$dual" +
                                ", forSingleLens:${playbackOptions.forSingleLens}" +
                                ", agoraProductCodes:${playbackOptions.agoraProductCodes}" +
                                ", relay:${!relayDisabled}, p2p:${!p2pDisabled}"
                        )

                        // Agora is added for eligible products or Netvue5thGen devices, and only
                        // when at least one of the three RtcStatus flags is set.
                        if ((agoraEligible || platform == Platform.Netvue5thGen) &&
                            (RtcStatus.engineReady || RtcStatus.talkActive || RtcStatus.sdkLoaded)
                        ) {
                            add(AgoraPlaybackSource(deviceConfig, context, 0, playbackOptions, createTag("AgoraRtc"), null))
                        }

                        // Netvue5thGen devices skip p2p and relay completely, so they have at most
                        // the Agora source.
                        if (deviceConfig.platform != Platform.Netvue5thGen) {
                            // Battery-powered devices never get a p2p source. Relay, below, is
                            // still added unless it is disabled.
                            if (!batteryPowered && !p2pDisabled) {
                                addAll(
                                    when (version) {
                                        // V2 adds the factory-built source, followed by the V1
                                        // class when the plan's fallback is V1. For example, a
                                        // mains-powered device with both transports enabled and a
                                        // V1 fallback gets P2P V2, P2P V1, Relay V2 and Relay V1,
                                        // plus any Agora source, before sorting.
                                        ProtocolVersion.V2 -> buildList {
                                            add(
                                                P2pSourceFactory.create(
                                                    deviceConfig, context, playbackOptions, this@PlaybackPlayer,
                                                    createTag("P2PPlaybackV2"), statsTracker
                                                )
                                            )
                                            if (fallbackVersion == ProtocolVersion.V1) {
                                                add(
                                                    P2pPlaybackSource(
                                                        deviceConfig, context, playbackOptions, this@PlaybackPlayer,
                                                        createTag("P2PPlayback")
                                                    )
                                                )
                                            }
                                        }

                                        ProtocolVersion.V1 -> listOf(
                                            P2pPlaybackSource(
                                                deviceConfig, context, playbackOptions, this@PlaybackPlayer,
                                                createTag("P2PPlayback")
                                            )
                                        )
                                    }
                                )
                            }
                            if (!relayDisabled) {
                                addAll(
                                    when (version) {
                                        ProtocolVersion.V2 -> buildList {
                                            add(
                                                RelaySourceFactory.create(
                                                    deviceConfig, context, playbackOptions, this@PlaybackPlayer,
                                                    createTag("NVRelayPlaybackV2"), statsTracker
                                                )
                                            )
                                            if (fallbackVersion == ProtocolVersion.V1) {
                                                add(
                                                    RelayPlaybackSource(
                                                        deviceConfig, context, 0, playbackOptions, this@PlaybackPlayer,
                                                        createTag("NVRelayPlayback")
                                                    )
                                                )
                                            }
                                        }

                                        ProtocolVersion.V1 -> listOf(
                                            RelayPlaybackSource(
                                                deviceConfig, context, 0, playbackOptions, this@PlaybackPlayer,
                                                createTag("NVRelayPlayback")
                                            )
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun sendMessage(source: CallConfig, message: PlayerMessage) {
        eventBus.send(source, message)
    }

    fun setState(newState: PlaybackState) {
        // Streaming is always reported, even when it repeats. Other states are reported only when
        // they change, while state is updated on every call.
        if (newState == PlaybackState.Streaming || newState != state) {
            Log2.log(
                cls = PlayerEventSink::class.java,
                logger = PlayerLog,
                msg = "${CallConfig::class.simpleName} state change to $newState"
            )

            eventBus.post(
                JsonCodec2.encode(PlayerStateChanged.serializer(), PlayerStateChanged(eventBus.sessionId, newState, 0))
            )

            trackState(statsTracker, newState)
        }
        state = newState
    }

    suspend fun startRecording(): RecordResult {
        // With no current source, the result has code 0 and error -11000, and no recording is
        // attempted.
        val source = currentSource()
            ?: return RecordResult(0, RecordError(-11000, "No available source to start record."))
        // The file is named from the device id plus the current timestamp with the .nvt3
        // extension, inside the app's record directory.
        val name = deviceConfig.deviceId + "_" + TimestampUtil.current(true)
        return source.startRecord(PathUtil.join(AppDirs.instance.recordDir, name + ".nvt3"))
    }

    suspend fun stopRecording(): RecordResult {
        val source = currentSource()
        val sourceName = source?.let { it::class.simpleName } ?: "null"

        Log2.log(
            cls = PlaybackPlayer::class.java,
            logger = PlayerLog,
            msg = "$logTag StopRecord requested. source: $sourceName"
        )

        val result = source?.stopRecord()

        val filePath = result?.filePath

        Log2.log(
            cls = PlaybackPlayer::class.java,
            logger = PlayerLog,
            msg = "$logTag StopRecord source returned. filePath: $filePath, error: ${result?.error}",
        )

        // Four outcomes follow: a null path gives an error, an mp4 path is returned as is, any
        // other valid path is converted to mp4, and an invalid path returns -13000 with the path
        // attached.
        if (source != null && result != null) {
            val error = result.error
            if (filePath == null) {
                PlayerLog.write(
                    2, null, "$logTag StopRecord returned null output file path. error: $error",
                    PlaybackPlayer::class.simpleName
                )
                // An error from the source takes priority over the generic -13000 error, and the
                // source's result code is kept.
                return RecordResult(result.code, error ?: RecordError(-13000, "Output file path is null!"))
            }

            if (StringUtil3.isValid(filePath)) {
                if (filePath.endsWith(".mp4")) {
                    Log2.log(
                        cls = PlaybackPlayer::class.java,
                        logger = PlayerLog,
                        msg = "$logTag StopRecord output is already mp4. filePath: $filePath"
                    )
                    return result
                }

                // String.replace swaps every ".nvt3" occurrence, so "rec/cam_1.nvt3" becomes
                // "rec/cam_1.mp4".
                val newPath = filePath.replace(".nvt3", ".mp4")
                Log2.log(
                    cls = PlaybackPlayer::class.java,
                    logger = PlayerLog,
                    msg = "$logTag StopRecord converting file to mp4. input: $filePath, output: $newPath"
                )

                try {
                    MediaHelper.convertAudioFiles(OutputFile(path = newPath, shouldLoadBasicInfo = false), listOf(filePath))

                    val original = File(filePath)
                    // The deletion counts as done when the original is already gone or delete()
                    // succeeds. It is false only when the file exists and cannot be deleted.
                    val deleted = !(original.exists() && !original.delete())
                    PlayerLog.verbose(
                        "$logTag StopRecord convert finished. output: $newPath, deleteSource: $deleted",
                        tag = PlaybackPlayer::class.simpleName
                    )

                    // The returned result keeps the source's code and error and only swaps the
                    // path for the converted file.
                    return result.copyWithPath(newPath)
                } catch (e: Exception) {
                    Log2.error(
                        cls = PlaybackPlayer::class.java,
                        msg = "$logTag StopRecord convert failed. input: $filePath, output: $newPath, error: ${e.message}"
                    )
                    // A conversion failure is logged and rethrown instead of being turned into a
                    // RecordResult. release catches it around its own call.
                    throw e
                }
            }

            Log2.error(
                cls = PlaybackPlayer::class.java,
                msg = "$logTag StopRecord output file not exists. filePath: $filePath"
            )
            return RecordResult(result.code, RecordError(-13000, "NVT file not exists!"), filePath)
        }

        PlayerLog.write(
            2, null,
            "$logTag StopRecord failed because source or result is null. source: $sourceName, error: ${result?.error}",
            PlaybackPlayer::class.simpleName
        )
        // The error from a non-null result is preferred, while the code is always 0 on this path.
        return RecordResult(0, result?.error ?: RecordError(-13000, "No available source to stop record!"))
    }

    fun currentSource(): ConnectionOwner? {
        sourceLock.lock()
        try {
            val source = currentSource

            if (source != null) {
                // Every access re-registers this player as the source's callback through
                // releaseSource while the lock is held.
                source.releaseSource(callback = this)
            }
            return source
        } finally {
            sourceLock.unlock()
        }
    }

    fun updateAudioFocus(enabled: Boolean) {
        if (playbackOptions.controlAudio) {
            if (enabled) {
                AudioFocus.setMode(AudioMode.Playback)
                // Mute is set first and the speaker then follows the mute state read back from
                // AudioFocus.
                AudioFocus.setMute(true)
                AudioFocus.setSpeaker(!AudioFocus.isMuted())
            } else {
                AudioFocus.setSpeaker(false)
                // While talk is active, the mute flag is left as it is, so that talk's audio setup
                // is not undone when playback audio is turned off.
                if (!RtcStatus.talkActive) {
                    AudioFocus.setMute(false)
                }
            }
        }
    }
}
