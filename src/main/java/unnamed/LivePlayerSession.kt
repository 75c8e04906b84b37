/*
 * Hosts one live video player and bridges it to a method channel and an event channel, both named
 * after the player id. Construction decides between one or two camera streams from the device
 * settings, and then builds the player and a renderer to match. Calls that arrive on the method
 * channel go to the handler objects that registerHandlers wires up, and dispose undoes that
 * wiring. While live debug is on, a capture loop runs, and collectDebugSnapshots reads the
 * SessionRegistry entries for each stream to build JSON snapshots for the event channel.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.concurrent.withLock

class LivePlayerSession(
    deviceInfo: DeviceInfo,
    viewType: VideoRenderer2,
    secondaryViewType: VideoRenderer2?,
    val id: String,
    nativeApi: CallConfig,
    currentTimeMillis: Long
) : BridgePlugin, SourceCallback {

    /**
     * Null settings, or a settings object that is not dual-camera, both give false, and that
     * choice fixes one stream or two for this instance.
     */
    val hasDualCameras: Boolean =
        (deviceInfo.settingsHolder.settings as DeviceSettings?)?.dualCamera == true

    /**
     * A dual-camera device passes null here, and any other device passes 0.
     */
    val player: FileLoader = BundleManager.start(
        id, "live", deviceInfo.deviceId, "live_player", deviceInfo.model,
        if (hasDualCameras) null else 0,
        currentTimeMillis = currentTimeMillis
    )

    val renderer: HttpClientFactory = if (hasDualCameras) {
        // This throws at construction when a dual-camera device has no secondary renderer, so no
        // half-built session can exist.
        requireNotNull(secondaryViewType) {
            "This device has dual cameras and requires the secondaryRenderer."
        }
        LiveSessionController(
            this,
            deviceInfo,
            MainContextHolder.context,
            viewType,
            secondaryViewType,
            nativeApi,
            player,
        )
    } else {
        PlayerController(
            viewType,
            deviceInfo,
            this,
            MainContextHolder.context,
            nativeApi,
            player
        )
    }

    val sessionId: String = deviceInfo.deviceId

    /**
     * The id is part of the channel names, so every player instance gets its own method and event
     * channels.
     */
    val methodChannel = BrowserIntentHolder(
        "nv_sdk_live_player_${id}_method",
        true
    )

    val eventChannel = ConnectionEventFlow(
        "nv_sdk_live_player_${id}_event",
    )

    val scope = LoggerFactory.create(
        3,
        "examplecam.prilevex.liveplayer.$sessionId"
    )
    val captureJob = ReceiveState(CaptureLoop(this, null, 0))

    val liveDebugEnabled = GateLimiter(false)

    val setLiveDebugHandler = SuspendActionLambda(this, null, 16)
    val getLiveDebugHandler = SuspendTaskRunner(this, null, 11)
    val startLiveHandler = LiveHandler(this, null, 7)
    val restartLiveHandler = LiveHandler(this, null, 6)
    val stopHandler = LiveHandler(this, null, 9)
    val changeResolutionHandler = LiveHandler(this, null, 0)
    val startRecordHandler = LiveHandler(this, null, 8)
    val stopRecordHandler = LiveHandler(this, null, 10)
    val ptzControlHandler = LiveHandler(this, null, 5)
    val enableWhiteLightHandler = LiveHandler(this, null, 3)
    val enableSpeakerHandler = LiveHandler(this, null, 2)
    val enableMicHandler = LiveHandler(this, null, 1)
    val screenshotHandler = ScreenshotHandler(this, null)

    val enableAudioOutputHandler = ConnectLambda(this, nativeApi, null, 3)

    /**
     * The 14 names here must match the list in dispose exactly, or a method will stay registered
     * after disposal.
     */
    override fun registerHandlers() {
        val handlers = mapOf(
            "startLive" to startLiveHandler,
            "restartLive" to restartLiveHandler,
            "stop" to stopHandler,
            "startRecord" to startRecordHandler,
            "stopRecord" to stopRecordHandler,
            "changeResolution" to changeResolutionHandler,
            "ptzControl" to ptzControlHandler,
            "enableWhiteLight" to enableWhiteLightHandler,
            "enableSpeaker" to enableSpeakerHandler,
            "screenshot" to screenshotHandler,
            "enableMic" to enableMicHandler,
            "enableAudioOutput" to enableAudioOutputHandler,
            "setLiveDebugEnabled" to setLiveDebugHandler,
            "getLiveDebugSnapshot" to getLiveDebugHandler
        )

        handlers.forEach { (method, handler) ->
            methodChannel.registerNativeMethod(method, handler)
        }
    }

    /**
     * Teardown goes in this order: unregister the methods, turn off debug, and cancel the capture
     * loop. Then it releases the registry entry for each stream id. When no sessions remain, it
     * clears the registry's active flag and resets its backoff. The async DisposeTask is launched
     * last.
     */
    override fun dispose() {
        val methodNames = listOf(
            "startLive",
            "restartLive",
            "stop",
            "startRecord",
            "stopRecord",
            "changeResolution",
            "ptzControl",
            "enableWhiteLight",
            "enableSpeaker",
            "screenshot",
            "enableMic",
            "enableAudioOutput",
            "setLiveDebugEnabled",
            "getLiveDebugSnapshot"
        )
        methodNames.forEach { methodChannel.unregisterMethod(it) }
        liveDebugEnabled.set(false)
        val job = captureJob.job
        job?.cancel(null)
        captureJob.job = null
        sessionIds().forEach { id ->
            SessionRegistry.release(id, sessionId)
        }
        if (SessionRegistry.sessions.get().isEmpty()) {
            SessionRegistry.active.set(false)
            SessionRegistry.backoff.set(FloatClamp.clamp(1000L, 200L, 10000L))
        }
        launchJob(AppScope.instance, scope, block = DisposeTask(this, null, 6))
    }

    /**
     * Builds one JSON string per stream id and keeps ids in order, 0 and then 1. An id with no
     * registry entry is left out, so the map can be empty.
     */
    fun collectDebugSnapshots(): LinkedHashMap<Int, String> {
        val snapshots = LinkedHashMap<Int, String>()
        sessionIds().forEach { id ->
            val session = SessionRegistry.find(id, sessionId) ?: return@forEach
            val format = JsonFormatHolder.format
            val serializer = LiveDebugSnapshot.serializer()
            val currentTime = session.clock()
            val windowStart = session.windowStartTime.get()
            val pendingMap: Map<Int, Any?>
            val eventLog: List<Any?>
            val lastSendTime: Long
            // The pending requests, the event log and the last send time are copied together under
            // the session lock, so these three values agree with each other.
            session.stateLock.withLock {
                pendingMap = session.pendingRequests.toMap()
                eventLog = session.eventLog.toList()
                lastSendTime = session.lastSendTime
            }
            val handshakeOk = session.connected.get()
            val droppedKey = session.droppedCount.get()
            val lastStartTime = session.timeoutCount.get()
            val packetsSent = session.packetsSent.get()
            val lastPacketAt = session.bytesSent.get()
            val packetsReceived = session.fpsInWindow.get()
            val recvBytes = session.keepAlivePackets.get()
            val sendBytes = session.now.get()
            // A stream running for 3 s is classified by which stage (capture or send) stopped progressing.
            val stallReason = if (handshakeOk && lastStartTime > 0L && currentTime - lastStartTime >= 3000L) {
                if (packetsSent <= 0L) {
                    "capture_not_started"
                } else if (currentTime - lastPacketAt >= 3000L) {
                    "capture_stopped"
                } else if (packetsReceived > 0L && recvBytes <= 0L && currentTime - packetsReceived >= 3000L ||
                    recvBytes > 0L && currentTime - sendBytes >= 3000L
                ) {
                    "send_stalled"
                } else {
                    null
                }
            } else {
                null
            }
            val entrySessionId = session.sessionId
            val protocolName = session.protocolName.get() as String
            val statusMessage = session.statusMessage.get() as String
            val sessionState = session.state.get() as String
            val errorCount = session.errorCount.get()
            val keyFrameCount = session.keyFrameCount.get()
            // A windowStart of 0 or less means none has been recorded, so the time becomes null.
            val lastKeyFrameAt = if (windowStart > 0L) windowStart else null
            // Example: currentTime 5000 and windowStart 3500 give 1500. An unset start, or one in
            // the future, gives 0.
            val lastKeyFrameAgoMs =
                if (windowStart <= 0L || currentTime - windowStart < 0L) 0L else currentTime - windowStart
            val stats = ConnectionStats(
                session.bytesReceived.get(),
                session.framesReceived.get(),
                session.pingCount.get(),
                session.rttMs.get()
            )
            val channelState = ChannelState(
                droppedKey,
                pendingMap.mapKeys { it.key.toString() }
            )
            // A code of 0 maps to false and 1 maps to true. Any other code maps to null.
            val closedFlag = when (session.closeReason.get()) {
                0 -> false
                1 -> true
                else -> null
            }
            // Each timestamp that is 0 or less is sent as null instead of a number.
            val chain = MediaCodecErrorHandler(
                handshakeOk,
                closedFlag,
                session.packetsSent.get().takeIf { it > 0L },
                session.encodeStartTime.get().takeIf { it > 0L },
                session.fpsInWindow.get().takeIf { it > 0L },
                session.keepAlivePackets.get().takeIf { it > 0L },
                session.talkFrameCount.get(),
                session.lastTalkFrameTime.get(),
                session.localAddress.get() as String?,
                stallReason != null,
                stallReason
            )
            val connectState = session.protocolInfo.get() as ProtocolInfo?
            val debugInfo = LiveDebugSnapshot(
                entrySessionId,
                protocolName,
                statusMessage,
                sessionState,
                errorCount,
                keyFrameCount,
                lastKeyFrameAt,
                lastKeyFrameAgoMs,
                stats,
                channelState,
                chain,
                connectState,
                eventLog,
                lastSendTime
            )
            // The entry is stored under the stream index, not under the session id.
            snapshots[id] = format.encode(serializer, debugInfo)
        }
        return snapshots
    }

    /**
     * The ids 0 and 1 mean the primary and secondary streams, and this list drives every
     * per-stream loop in the class.
     */
    fun sessionIds(): List<Int> {
        return if (hasDualCameras) {
            listOf(0, 1)
        } else {
            listOf(0)
        }
    }

    /**
     * The event type is not used, and only the payload is wrapped with this session's id.
     */
    override fun onEvent(eventType: HttpClientFactory, payload: DebugPayload) {
        val event = LiveDebugMessage(
            sessionId,
            payload
        )
        val encoded = JsonFormat.standard.encode(LiveDebugMessage.serializer(), event)
        postEvent(encoded)
    }

    /**
     * This builds the same message as onEvent for callers that hold the dual-camera controller.
     */
    fun sendRendererEvent(eventType: LiveSessionController, payload: DebugPayload) {
        val event = LiveDebugMessage(
            sessionId,
            payload
        )
        val encoded = JsonFormat.standard.encode(LiveDebugMessage.serializer(), event)
        postEvent(encoded)
    }

    /**
     * The post happens in a coroutine on the app scope, so this returns before the event is sent.
     */
    fun postEvent(encoded: String) {
        launchJob(AppScope.instance, block = PostEventTask(this, encoded, null, 26))
    }

    /**
     * This stops debug and the capture loop the same way dispose does. It then suspends while
     * handler 4 runs in this session's scope.
     */
    suspend fun stopAndAwait() {
        liveDebugEnabled.set(false)
        val job = captureJob.job
        job?.cancel(null)
        captureJob.job = null
        runWith(scope, LiveHandler(this, null, 4))
    }

    /**
     * This does nothing while debug is off. It starts a new loop only when there is none or the
     * old one has finished, so repeat calls do not stack loops.
     */
    fun ensureCaptureLoop() {
        if (!liveDebugEnabled.get()) return
        val job = captureJob.job
        if (job == null || !job.isActive) {
            captureJob.job = launchJob(AppScope.instance, block = CaptureJobStarter(captureJob, null, 19))
        }
    }

    companion object {
        @JvmStatic
        fun releaseSessionLocks(session: LivePlayerSession) {
            session.sessionIds().forEach { id ->
                SessionRegistry.release(id, session.sessionId)
                SessionRegistry.unregister(id, session.sessionId)
            }
        }

        @JvmStatic
        suspend fun sendLiveDebugSnapshot(session: LivePlayerSession) {
            val snapshot = session.collectDebugSnapshots()
            // An empty result means no stream had a registry entry, so nothing is sent.
            if (snapshot.isEmpty()) return

            val event = LiveDebugMessage(
                session.sessionId,
                DebugPayload(
                    MediaPlayerMessageType.LiveDebug,
                    snapshot
                )
            )
            val encoded = JsonFormat.standard.encode(LiveDebugMessage.serializer(), event)
            // Cancellation is rethrown so the calling coroutine still stops. Any other failure is
            // only logged, and the caller never sees it.
            try {
                session.eventChannel.emit(encoded)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                AppLog.v(
                    LivePlayerSession::class.java,
                    "Failed to send live debug snapshot. cause: ${error.describe()}"
                )
            }
        }
    }
}
