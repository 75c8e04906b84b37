package a4x.webrtc

import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import java.util.regex.Pattern
import kotlin.concurrent.withLock
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.webrtc.DataChannel
import org.webrtc.SessionDescription

class A4xWebClient(
    private val ticket: A4xTicket,
    private val clientId: String,
    private val sdkVersion: Int,
    private val callback: VideoPlayer,
    private val permissionRequester: TaggedHolder?,
    private val eventReporter: DispatchingFunction
) {
    init {
        ClassLogger.info(A4xWebClient::class.java, LogHelper.VERBOSE_INSTANCE, "A4X Ticket:\n$ticket", 2)
    }

    /**
     * Each client gets its own 4-thread context, named after clientId.
     */
    private val dispatcher: CoroutineContext =
        CoroutineScopes.newFixedThreadContext(4, "acme.a4x-webrtc-client-$clientId")

    private val signalChannel: SignalChannel = SignalChannel(ticket, this, eventReporter)

    private val pendingCallbacks: MutableMap<String, (code: Int, data: String?) -> Unit> = mutableMapOf()

    /** 客户端状态 */
    private var state: ConnectionState5 = ConnectionState5.Idle

    /** 用户代理: Android-<SDK-Version>-<Device-PlatformId>  */
    private val userAgent: String = "Android-$sdkVersion-${Clock3.platformId(true)}"

    // ===== 视频流相关 ==== //

    /** WebRTC Peer Connection */
    private var peerSession: PeerConnectionHolder? = null

    /** WebRTC Data Channel */
    private var dataChannelHolder: DataChannelBridge? = null

    /** 当前连接 id */
    private var connectionId: String? = null

    /**
     * If this set is not empty, stopLive sends nothing.
     */
    private val peerIds = mutableSetOf<Any>()

    /** 视频轨道 */
    private var videoTrack: TrackBase? = null

    /** 扬声器音频轨道 */
    private var speakerTrack: TrackBase? = null

    private var localAudioTrack: LocalAudioTrack? = null

    /** 缓存的远端 Ice 候选项，在设置 SDP Answer 后添加到 PeerConnection */
    private val remoteIceCandidates = ArrayList<IceCandidateMessage>()

    /** 缓存本地收集的 Ice 候选项，在设置 SDP Answer 后发送给设备 */
    private val iceCandidateCache: RepeatingRequestHolder<IceCandidatePayload> = RepeatingRequestHolder(4)

    private val messageQueue = MemoryCache(8)

    private val lock = ReentrantLock()

    /** 是否忽略后续收到的 SDP Answer */
    private var ignoreSdpAnswer: Boolean = false

    private var connectionJob: Job? = null

    private var localOffer: SessionOffer? = null

    private var liveActive: Boolean = false

    private var playSdActive: Boolean = false

    private var deviceInfo: DeviceInfo3? = null

    private var signalConnected: Boolean = false

    /** 设备端(Master)是否已连接 */
    private var deviceConnected: Boolean = false

    /** 当前时段用户是否关闭了麦克风 */
    private var micMuted: Boolean = false

    private var sessionTag: String? = null

    suspend fun createAndSetLocalOffer() {
        val log = LogHelper.VERBOSE_INSTANCE
        val offer = peerSession?.createOffer(OfferOptions(8))

        if (offer == null) {
            LogHelper.log(6, null, "Failed to create SDP offer!", null)
            return
        }

        // The offer is stored before setLocalDescription, so sendSdpOffer can still send it if
        // applying it fails.
        localOffer = offer
        ClassLogger.info(A4xWebClient::class.java, log, "The SDP Offer information has been obtained.", 2)
        ClassLogger.info(A4xWebClient::class.java, log, "SDP Offer: ${offer.sdp}", 2)
        try {
            peerSession?.setLocalDescription(offer)
        } catch (t: Throwable) {
            ClassLogger.error(A4xWebClient::class.java, "Failed to setLocalDescription. cause: ${t.message}", null, 2)
        }
    }

    /**
     * 根据选择的 codec 生成新的 SDP Offer 并发送给设备
     */
    suspend fun changeTransceiverOffer(codecName: String) {
        val log = LogHelper.VERBOSE_INSTANCE
        val offer = peerSession?.createOffer(OfferOptions(9))
        if (offer == null) {
            LogHelper.log(6, null, "Failed to createOffer when changeTransceiverOffer.", null)
            return
        }

        var normalizedSdp = offer.sdp
        if (codecName.lowercase(Locale.ROOT) == "h264") {
            // Only the copy sent to the device is stripped. Because '.' does not cross line breaks
            // here, the pattern removes each "H265/90000" rtpmap line plus exactly the one line
            // after it. setLocalDescription below receives the offer as created.
            normalizedSdp = Pattern.compile("a=rtpmap:\\d+ H265/90000\\r\\n.*?\\r\\n")
                .matcher(normalizedSdp)
                .replaceAll("")
        }

        ClassLogger.info(A4xWebClient::class.java, log, "New Transceiver SDP Offer: $normalizedSdp", 2)
        /** 设置本地 SDP */
        AppScopes.global.launch(dispatcher) {
            peerSession?.setLocalDescription(offer)
        }

        val sessionId = connectionId
        if (sessionId == null) {
            LogHelper.log(6, null, "DataChannel not established when change TransceiverOffer.", null)
            // Without a connection id the codec change cannot be sent, and the client moves to
            // Error.
            setState(ConnectionState5.Error)
            return
        }

        /** 发送 WebRTC SDP-Offer, 更换 codec */
        sendCommand(
            ChangeTransceiverOfferCmd(sessionId, Parameters(sdp = normalizedSdp)),
            null
        )
    }

    suspend fun handleSdpAnswer(sdp: String, sender: String) {
        val log = LogHelper.VERBOSE_INSTANCE
        try {
            val signalingState =
                peerSession?.peerConnection?.signalingState()?.let { PeerStateMapper.toSignalingState(it) }
            LogHelper.debug(
                log,
                "Handle SDP Answer: sender=$sender, signalingState=${signalingState?.name}",
                A4xWebClient::class.simpleName,
                2
            )
            val offerAnswered = peerSession?.peerConnection?.signalingState()
                ?.let { PeerStateMapper.toSignalingState(it) } == SignalingState.HaveLocalOffer
            // An answer is applied only while a local offer is pending. In any other signaling
            // state it is dropped without a log entry.
            if (offerAnswered) {
                lock.withLock {
                    // Only the first answer after a connect is applied. The flag is set under the
                    // lock, and only close() resets it, so any later answer is logged and ignored.
                    if (!ignoreSdpAnswer) {
                        val session = peerSession
                        if (session != null) {
                            val sdpType = SdpType.Answer
                            suspendCoroutine<Unit> { continuation ->
                                val observer = ContinuationSdpObserver(continuation)
                                val type = when (sdpType) {
                                    SdpType.Offer -> SessionDescription.Type.OFFER
                                    SdpType.Pranswer -> SessionDescription.Type.PRANSWER
                                    SdpType.Answer -> SessionDescription.Type.ANSWER
                                    SdpType.Rollback -> SessionDescription.Type.ROLLBACK
                                }
                                session.peerConnection.setRemoteDescription(observer, SessionDescription(type, sdp))
                            }
                        }
                        // The flag is set even when there is no peer session, so a late answer
                        // cannot be applied to a session created afterwards.
                        ignoreSdpAnswer = true

                        /** 发送缓存的 Ice-Candidate */
                        sendCachedIceCandidates()

                        /** 将缓存的远端 Ice-Candidate 添加到 PeerConnection */
                        addPendingIceCandidates()
                    } else {
                        LogHelper.print("Ignore SDP Answer!", 6, null, null)
                    }
                } // end lock
            }
        } catch (t: Throwable) {
            ClassLogger.error(
                A4xWebClient::class.java,
                "Failed to handle SDP Answer. cause: ${ThrowableUtils.stackTraceString(t)}",
                null,
                2
            )
        }
    }

    /**
     * 发送 WebRTC SDP Offer
     */
    fun sendSdpOffer() {
        val log = LogHelper.VERBOSE_INSTANCE
        val client = clientId
        // Three preconditions apply: signaling connected, device connected, and a local offer
        // created. Each missing one only logs a warning and skips the send.
        if (!signalConnected) {
            ClassLogger.warn(
                A4xWebClient::class.java,
                "Signal client is not connected, skip sending SDP offer.",
                null,
                2
            )
            return
        }

        if (!deviceConnected) {
            ClassLogger.warn(
                A4xWebClient::class.java,
                "Device(Master) is not connected, skip sending SDP offer.",
                null,
                2
            )
            return
        }

        val offer = localOffer
        if (offer == null) {
            ClassLogger.warn(
                A4xWebClient::class.java,
                "SDP Offer is not ready, cannot send SDP offer to device.",
                null,
                2
            )
            return
        }

        ClassLogger.info(A4xWebClient::class.java, log, "Sending SDP Offer to device..", 2)
        val sdp = offer.sdp

        val sdkVersionValue = sdkVersion.toString()
        // This is null when no device info is known, and then the envelope has no target.
        val targetId = deviceInfo?.deviceId

        signalChannel.eventReporter.invoke(1202)
        val type = MessageType.SdpOffer.value
        // The SDP goes in as JSON, then UTF-8 bytes, then PayloadEncoder, matching the ICE
        // candidate encoding below.
        val toServer = PayloadEncoder.encode(
            StringUtil3.toUtf8Bytes(Json.encodeToString(SdpOfferData.serializer(), SdpOfferData(sdp)))
        )

        signalChannel.send(
            MessageEnvelope(
                type = type,
                clientId = client,
                data = toServer,
                sdkVersion = sdkVersionValue,
                userAgent = userAgent,
                targetId = targetId
            )
        )
    }

    fun setMicMuted(muted: Boolean) {
        // The preference is kept even without a track, and setupLocalMedia applies it to the next
        // microphone track.
        micMuted = muted
        try {
            val track = localAudioTrack
            if (track != null) {
                val enabled = !muted
                val mediaTrack = track.track
                // The track is toggled and listeners notified only on an actual change, so
                // repeated calls do not produce duplicate notifications.
                if (enabled != mediaTrack.enabled()) {
                    mediaTrack.setEnabled(enabled)
                    track.notifyEnabledChanged(enabled)
                }
            }
        } catch (t: Throwable) {
            ClassLogger.error(A4xWebClient::class.java, "Failed to set local mic. cause: $t", null, 2)
        }
    }

    fun setSpeakerMuted(muted: Boolean) {
        try {
            val track = speakerTrack
            if (track != null) {
                val enabled = !muted
                // speakerTrack must be a LocalAudioTrack. Otherwise the cast throws and the error
                // is only logged.
                val audioTrack = track as LocalAudioTrack
                val mediaTrack = audioTrack.track
                if (enabled != mediaTrack.enabled()) {
                    mediaTrack.setEnabled(enabled)
                    audioTrack.notifyEnabledChanged(enabled)
                }
            }
        } catch (t: Throwable) {
            ClassLogger.error(A4xWebClient::class.java, "Failed to set local speaker. cause: $t", null, 2)
        }
    }

    /**
     * 通过信令通道发送 Ice-Candidate
     *
     * @param candidate Ice-Candidate
     */
    fun sendIceCandidate(candidate: IceCandidateMessage) {
        val log = LogHelper.VERBOSE_INSTANCE
        val sdkVersionValue = sdkVersion.toString()
        val candidateData = IceCandidateData(candidate.sdpMLineIndex, candidate.sdpMid, candidate.sdp)
        ClassLogger.info(
            SignalChannel::class.java,
            log,
            "Send Candidate: " + Json.encodeToString(IceCandidateData.serializer(), candidateData),
            2
        )
        signalChannel.eventReporter.invoke(1204)
        val type = MessageType.IceCandidate.value
        val data = PayloadEncoder.encode(
            StringUtil3.toUtf8Bytes(Json.encodeToString(IceCandidateData.serializer(), candidateData))
        )
        signalChannel.send(IceCandidateEnvelope(type, data, clientId, sdkVersionValue, userAgent))
    }

    /**
     * 发送缓存的 Ice-Candidate
     */
    fun sendCachedIceCandidates() {
        ClassLogger.info(
            A4xWebClient::class.java,
            LogHelper.VERBOSE_INSTANCE,
            "Sending cached ICE candidates to device..",
            2
        )
        val cache = iceCandidateCache
        (cache.lock as ReentrantLock).withLock {
            for (payload in cache.items) {
                sendIceCandidate(payload.message)
            }
        }
    }

    /**
     * 将缓存的远端 Ice-Candidate 添加到 PeerConnection
     */
    fun addPendingIceCandidates() {
        val log = LogHelper.VERBOSE_INSTANCE
        if (remoteIceCandidates.isNotEmpty()) {
            for (it in remoteIceCandidates) {
                // Each buffered candidate is tried once. Failures are logged and then cleared with
                // the rest, so they are never retried. With no peer session, every candidate
                // counts as failed.
                if (peerSession?.peerConnection?.addIceCandidate(it.candidate) == true) {
                    ClassLogger.info(
                        A4xWebClient::class.java,
                        log,
                        "Successfully added remote Ice-Candidate.",
                        2
                    )
                } else {
                    ClassLogger.info(
                        A4xWebClient::class.java,
                        log,
                        "Failed to add remote Ice-Candidate.",
                        2
                    )
                }
            }
            remoteIceCandidates.clear()
        }
    }

    fun handleDisconnected() {
        close(ConnectionState5.Disconnected)
    }

    fun close(desiredState: ConnectionState5) {
        LogHelper.debug(
            LogHelper.VERBOSE_INSTANCE,
            "A4xWebClient.close: connectionId=$connectionId, state=${desiredState.name}",
            null,
            6
        )


        /** 关闭通道 */
        connectionId?.let { connId ->
            if (liveActive) {
                stopLive()
            } else if (playSdActive) {
                stopPlaySdVideo()
            }
            sendCommand(CloseCmd(connId), null)
        }

        // 关闭信令通道
        runCatching {
            signalChannel.close()
        }.onFailure {
            ClassLogger.warn(
                A4xWebClient::class.java,
                "A4xWebClient.close: Failed to close SignalChannel. cause: ${ThrowableUtils.stackTraceString(it)}",
                null,
                2
            )
        }

        lock.withLock {
            // 关闭 DataChannel
            try {
                dataChannelHolder?.channel?.apply {
                    unregisterObserver()
                    dispose()
                }
            } catch (t: Throwable) {
                LogHelper.print(
                    "A4xWebClient.close: Failed to close DataChannel. cause: ${ThrowableUtils.stackTraceString(t)}",
                    2,
                    A4xWebClient::class.simpleName,
                    null
                )
            } finally {
                // The reference is cleared even if disposal threw, so the next command reports the
                // channel as not established.
                dataChannelHolder = null
            }
        }

        lock.withLock {
            // 关闭 PeerConnection
            try {
                peerSession?.let {
                    // Every track is cast to LocalAudioTrack and released before the peer
                    // connection is disposed.
                    val current = it.tracks.values.iterator()
                    while (current.hasNext()) {
                        val track = current.next()
                        (track as LocalAudioTrack).release()
                    }
                    it.tracks.clear()
                    it.peerConnection.dispose()
                }
            } catch (t: Throwable) {
                LogHelper.print(
                    "A4xWebClient.close: Failed to close PeerConnection. cause: ${ThrowableUtils.stackTraceString(t)}",
                    2,
                    A4xWebClient::class.simpleName,
                    null
                )
            } finally {
                peerSession = null
            }
        }

        localAudioTrack = null
        videoTrack = null
        speakerTrack = null
        // Resetting these flags lets a later connection accept a new SDP answer and send its offer
        // again.
        ignoreSdpAnswer = false
        signalConnected = false
        deviceConnected = false
        remoteIceCandidates.clear()
        setState(desiredState)
    }


    suspend fun setupLocalMedia() {
        val log = LogHelper.VERBOSE_INSTANCE
        eventReporter.invoke(1000)
        var audioGranted = false
        try {
            // Without a requester, or when the request throws, audioGranted stays false and
            // getUserMedia is still called with false.
            permissionRequester?.let {
                it.requestPermissions(PermissionType.RecordAudio)
                audioGranted = it.checkPermission(PermissionType.RecordAudio)
            }
            LogHelper.debug(log, "RecordAudio permission granted: $audioGranted", A4xWebClient::class.simpleName, 2)
        } catch (t: Throwable) {
            ClassLogger.error(
                A4xWebClient::class.java,
                "Unable to get recording permission for cause: ${ThrowableUtils.stackTraceString(t)}",
                null,
                2
            )
        }

        try {
            val stream = MediaSources.INSTANCE.audioSource.getUserMedia(audioGranted)
            for (msid in stream.tracks) {
                val track = msid as LocalAudioTrack
                LogHelper.debug(
                    log,
                    "Add local MediaTrack: ${track.kind().name}, enabled: ${track.track.enabled()}, id: ${track.track.id()}, label: ${
                        when (track.kind()) {
                            StreamKind.Audio -> "microphone"
                            StreamKind.Video -> "camera"
                        }
                    }",
                    A4xWebClient::class.simpleName,
                    2
                )

                if (track.kind() == StreamKind.Audio) {
                    localAudioTrack = track
                    // The stored mute preference is applied before the track is added, so a
                    // reconnect keeps the user's microphone choice.
                    val enabled = !micMuted
                    val mediaTrack = track.track
                    if (enabled != mediaTrack.enabled()) {
                        mediaTrack.setEnabled(enabled)
                        track.notifyEnabledChanged(enabled)
                    }
                }
                // With no peer session the track is still stored, just not added.
                peerSession?.addTrack(track, stream)
            }
        } catch (t: Throwable) {
            ClassLogger.error(
                A4xWebClient::class.java,
                "MediaDevices.getUserMedia(audio=$audioGranted) exception: ${ThrowableUtils.stackTraceString(t)}",
                null,
                2
            )
        }
    }

    fun sendCommand(command: Command, callback: ((code: Int, data: String?) -> Unit)?) {
        val log = LogHelper.VERBOSE_INSTANCE
        if (dataChannelHolder == null) {
            LogHelper.print("==========================", 6, null, null)
            ClassLogger.warn(
                A4xWebClient::class.java,
                "DataChannel is not established, cannot send cmd: $command",
                null,
                2
            )
            LogHelper.print("==========================", 6, null, null)
            return
        }

        val body = Json.encodeToString(
            Json.encodeToJsonElement(Command.serializer(), command).jsonObject
                .filterKeys { it != "type" }
                .toMap()
        )

        if (callback != null) {
            // The callback is stored before the readiness check, so it stays registered even when
            // the command is not sent. A later command with the same key replaces it.
            pendingCallbacks[command.key()] = callback
        }

        val dataChannelReady = lock.withLock {
            // Sending needs both an open data channel and a connected peer connection. Either one
            // alone is not enough.
            dataChannelHolder?.let { DataChannelBridge.toConnectionState(it.channel.state()) } == DataChannelState.Open &&
                peerSession?.let { PeerStateMapper.toPeerConnectionState(it.peerConnection.connectionState()) } == PeerConnectionState.Connected
        }

        ClassLogger.info(
            A4xWebClient::class.java,
            log,
            "Send CMD to data channel(state=${dataChannelHolder?.let { DataChannelBridge.toConnectionState(it.channel.state())?.name }}). " +
                "peer.conn.state:${peerSession?.let { PeerStateMapper.toPeerConnectionState(it.peerConnection.connectionState())?.name }}" +
                ", cmd:$body",
            2
        )

        if (!dataChannelReady) {
            ClassLogger.error(A4xWebClient::class.java, "DataChannel is not ready.", null, 2)
            return
        }

        val channel = dataChannelHolder ?: return
        val payload = StringUtil3.toUtf8Bytes(body)
        val wrappedBuffer = ByteBuffer.wrap(payload)
        // The false flag sends the UTF-8 JSON as a text message.
        val data = DataChannel.Buffer(wrappedBuffer, false)
        val success = channel.channel.send(data)
        if (success) {
            ClassLogger.info(A4xWebClient::class.java, log, "Successfully sent data to DataChannel.", 2)
        } else {
            ClassLogger.error(A4xWebClient::class.java, "Failed to send data to DataChannel.", null, 2)
        }
    }

    fun setState(state: ConnectionState5) {
        this.state = state
        ClassLogger.info(
            VideoPlayer::class.java,
            LogHelper.VERBOSE_INSTANCE,
            "${callback.logTag} State change to $state",
            2
        )

        when (state) {
            ConnectionState5.Idle, ConnectionState5.Connecting -> Unit
            ConnectionState5.Connected -> AppScopes.global.launch {
                callback.updatePlayerState(PlayerState3.Initializing)
            }

            ConnectionState5.Disconnected -> AppScopes.global.launch {
                callback.updatePlayerState(PlayerState3.Stopped)
            }

            // Error updates the player on the calling thread. Connected and Disconnected post the
            // update to the global scope.
            ConnectionState5.Error -> callback.updatePlayerState(PlayerState3.Error)
        }

        when (state) {
            ConnectionState5.Connected -> {
                // Any earlier media setup job is cancelled, so only one setupLocalMedia runs for
                // each connect. Idle, Connecting and Error leave a running job untouched.
                connectionJob?.cancel(null)
                connectionJob = AppScopes.global.launch(dispatcher) {
                    setupLocalMedia()
                }
            }

            ConnectionState5.Disconnected -> {
                connectionJob?.cancel(null)
                connectionJob = null
            }

            else -> Unit
        }
    }

    fun startPlaySdVideo(
        startTime: Long,
        callback: ((code: Int, data: String?) -> Unit)?
    ) {
        val sessionId = connectionId
        if (sessionId == null) {
            LogHelper.log(6, null, "DataChannel not established when startPlaySDVideo.", null)
            // Without a connection id playback cannot be requested, and the client moves to Error.
            setState(ConnectionState5.Error)
            return
        }

        sendCommand(StartPlaySdVideoCmd(sessionId, PlaySdVideoParams(startTime)), callback)
        // The flags are switched even if sendCommand did not deliver the command. close() uses
        // them to pick which stop command to send.
        playSdActive = true
        liveActive = false
    }

    fun stopPlaySdVideo() {
        LogHelper.debug(
            LogHelper.VERBOSE_INSTANCE,
            "stopPlaySDVideo -> connectionId: $connectionId, state: ${state.name}",
            null,
            6
        )
        connectionId?.let {
            sendCommand(StopPlaySdVideoCmd(it), null)
        }
    }

    fun stopLive() {
        val log = LogHelper.VERBOSE_INSTANCE

        // Live is stopped only when no peers remain. The command is sent only in the Connected
        // state with a known connection id.
        if (peerIds.isEmpty()) {
            LogHelper.debug(
                log,
                "stopLive: noPeerIn, state=${state.name}(Send stopLive cmd when connected)",
                null,
                6
            )
            runCatching {
                if (state == ConnectionState5.Connected) {
                    connectionId?.let {
                        sendCommand(StopLiveCmd(it), null)
                    }
                }
            }.onFailure {
                ClassLogger.error(
                    A4xWebClient::class.java,
                    "Failed to stop live for reason ${it.message}",
                    null,
                    2
                )
            }
        } else {
            LogHelper.debug(
                log,
                "stopLive -> peerIn.size=${peerIds.size}, state=${state.name}(Do Nothing!)",
                null,
                6
            )
        }
    }
}
