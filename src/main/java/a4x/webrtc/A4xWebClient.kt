package a4x.webrtc

import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import java.util.regex.Pattern
import kotlin.concurrent.withLock
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import a4x.http.api.WebRtcTicket
import app.rtc.DataChannelState
import app.rtc.PeerConnectionState
import app.rtc.PeerStateMapper
import app.rtc.SdpType
import app.rtc.SignalingState
import logging.Logger
import org.webrtc.DataChannel
import org.webrtc.SessionDescription

class A4xWebClient(
    private val ticket: WebRtcTicket,
    private val clientId: String,
    private val sdkVersion: Int,
    private val callback: VideoPlayer,
    private val permissionRequester: TaggedHolder?,
    private val eventReporter: (Int) -> Unit
) {
    init {
        Logger.info("A4X Ticket:\n$ticket")
    }

    /**
     * Each client gets its own 4-thread context, named after clientId.
     */
    private val dispatcher: CoroutineContext =
        newFixedThreadPoolContext(4, "acme.a4x-webrtc-client-$clientId")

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
        val offer = peerSession?.createOffer(OfferOptions(8))

        if (offer == null) {
            Logger.error("Failed to create SDP offer!")
            return
        }

        // The offer is stored before setLocalDescription, so sendSdpOffer can still send it if
        // applying it fails.
        localOffer = offer
        Logger.info("The SDP Offer information has been obtained.")
        Logger.info("SDP Offer: ${offer.sdp}")
        try {
            peerSession?.setLocalDescription(offer)
        } catch (t: Throwable) {
            Logger.error("Failed to setLocalDescription. cause: ${t.message}")
        }
    }

    /**
     * 根据选择的 codec 生成新的 SDP Offer 并发送给设备
     */
    suspend fun changeTransceiverOffer(codecName: String) {
        val offer = peerSession?.createOffer(OfferOptions(9))
        if (offer == null) {
            Logger.error("Failed to createOffer when changeTransceiverOffer.")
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

        Logger.info("New Transceiver SDP Offer: $normalizedSdp")
        /** 设置本地 SDP */
        GlobalScope.launch(dispatcher) {
            peerSession?.setLocalDescription(offer)
        }

        val sessionId = connectionId
        if (sessionId == null) {
            Logger.error("DataChannel not established when change TransceiverOffer.")
            // Without a connection id the codec change cannot be sent, and the client moves to
            // Error.
            setState(ConnectionState5.Error)
            return
        }

        /** 发送 WebRTC SDP-Offer, 更换 codec */
        sendCommand(
            ChangeTransceiverOfferCmd(connectionID = sessionId, parameters = ChangeTransceiverOfferParameters(normalizedSdp)),
            null
        )
    }

    suspend fun handleSdpAnswer(sdp: String, sender: String) {
        try {
            val signalingState =
                peerSession?.peerConnection?.signalingState()?.let { PeerStateMapper.toSignalingState(it) }
            Logger.debug(
                "Handle SDP Answer: sender=$sender, signalingState=${signalingState?.name}", tag = A4xWebClient::class.simpleName,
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
                        Logger.warning("Ignore SDP Answer!")
                    }
                } // end lock
            }
        } catch (t: Throwable) {
            Logger.error(
                "Failed to handle SDP Answer. cause: ${t.stackTraceToString()}",
            )
        }
    }

    /**
     * 发送 WebRTC SDP Offer
     */
    fun sendSdpOffer() {
        val client = clientId
        // Three preconditions apply: signaling connected, device connected, and a local offer
        // created. Each missing one only logs a warning and skips the send.
        if (!signalConnected) {
            Logger.warning(
                "Signal client is not connected, skip sending SDP offer.",
            )
            return
        }

        if (!deviceConnected) {
            Logger.warning(
                "Device(Master) is not connected, skip sending SDP offer.",
            )
            return
        }

        val offer = localOffer
        if (offer == null) {
            Logger.warning(
                "SDP Offer is not ready, cannot send SDP offer to device.",
            )
            return
        }

        Logger.info("Sending SDP Offer to device..")
        val sdp = offer.sdp

        val sdkVersionValue = sdkVersion.toString()
        // This is null when no device info is known, and then the envelope has no target.
        val targetId = deviceInfo?.deviceId

        signalChannel.eventReporter.invoke(1202)
        val type = MessageType.SdpOffer.value
        // The SDP goes in as JSON, then UTF-8 bytes, then PayloadEncoder, matching the ICE
        // candidate encoding below.
        val toServer = PayloadEncoder.encode(
            (Json.encodeToString(SdpOfferData.serializer(), SdpOfferData(sdp))).encodeToByteArray()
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
            Logger.error("Failed to set local mic. cause: $t")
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
            Logger.error("Failed to set local speaker. cause: $t")
        }
    }

    /**
     * 通过信令通道发送 Ice-Candidate
     *
     * @param candidate Ice-Candidate
     */
    fun sendIceCandidate(candidate: IceCandidateMessage) {
        val sdkVersionValue = sdkVersion.toString()
        val candidateData = IceCandidateData(candidate.sdpMLineIndex, candidate.sdpMid, candidate.sdp)
        Logger.info(
            "Send Candidate: " + Json.encodeToString(IceCandidateData.serializer(), candidateData),
        )
        signalChannel.eventReporter.invoke(1204)
        val type = MessageType.IceCandidate.value
        val data = PayloadEncoder.encode(
            (Json.encodeToString(IceCandidateData.serializer(), candidateData)).encodeToByteArray()
        )
        signalChannel.send(IceCandidateEnvelope(type, data, clientId, sdkVersionValue, userAgent))
    }

    /**
     * 发送缓存的 Ice-Candidate
     */
    fun sendCachedIceCandidates() {
        Logger.info(
            "Sending cached ICE candidates to device..",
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
        if (remoteIceCandidates.isNotEmpty()) {
            for (it in remoteIceCandidates) {
                // Each buffered candidate is tried once. Failures are logged and then cleared with
                // the rest, so they are never retried. With no peer session, every candidate
                // counts as failed.
                if (peerSession?.peerConnection?.addIceCandidate(it.candidate) == true) {
                    Logger.info(
                        "Successfully added remote Ice-Candidate.",
                    )
                } else {
                    Logger.info(
                        "Failed to add remote Ice-Candidate.",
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
        Logger.debug(
            "A4xWebClient.close: connectionId=$connectionId, state=${desiredState.name}",
        )


        /** 关闭通道 */
        connectionId?.let { connId ->
            if (liveActive) {
                stopLive()
            } else if (playSdActive) {
                stopPlaySdVideo()
            }
            sendCommand(CloseP2PCmd(connectionID = connId), null)
        }

        // 关闭信令通道
        runCatching {
            signalChannel.close()
        }.onFailure {
            Logger.warning(
                "A4xWebClient.close: Failed to close SignalChannel. cause: ${it.stackTraceToString()}",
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
                Logger.warning(
                    "A4xWebClient.close: Failed to close DataChannel. cause: ${t.stackTraceToString()}", tag = A4xWebClient::class.simpleName,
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
                Logger.warning(
                    "A4xWebClient.close: Failed to close PeerConnection. cause: ${t.stackTraceToString()}", tag = A4xWebClient::class.simpleName,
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
        eventReporter.invoke(1000)
        var audioGranted = false
        try {
            // Without a requester, or when the request throws, audioGranted stays false and
            // getUserMedia is still called with false.
            permissionRequester?.let {
                it.requestPermissions(PermissionType.RecordAudio)
                audioGranted = it.checkPermission(PermissionType.RecordAudio)
            }
            Logger.debug("RecordAudio permission granted: $audioGranted", tag = A4xWebClient::class.simpleName)
        } catch (t: Throwable) {
            Logger.error(
                "Unable to get recording permission for cause: ${t.stackTraceToString()}",
            )
        }

        try {
            val stream = MediaSources.INSTANCE.audioSource.getUserMedia(audioGranted)
            for (msid in stream.tracks) {
                val track = msid as LocalAudioTrack
                Logger.debug(
                    "Add local MediaTrack: ${track.kind().name}, enabled: ${track.track.enabled()}, id: ${track.track.id()}, label: ${
                        when (track.kind()) {
                            StreamKind.Audio -> "microphone"
                            StreamKind.Video -> "camera"
                        }
                    }", tag = A4xWebClient::class.simpleName,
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
            Logger.error(
                "MediaDevices.getUserMedia(audio=$audioGranted) exception: ${t.stackTraceToString()}",
            )
        }
    }

    fun sendCommand(command: WebRtcCmd, callback: ((code: Int, data: String?) -> Unit)?) {
        if (dataChannelHolder == null) {
            Logger.warning("==========================")
            Logger.warning(
                "DataChannel is not established, cannot send cmd: $command",
            )
            Logger.warning("==========================")
            return
        }

        val body = Json.encodeToString(
            Json.encodeToJsonElement(WebRtcCmd.serializer(), command).jsonObject
                .filterKeys { it != "type" }
                .toMap()
        )

        if (callback != null) {
            // The callback is stored before the readiness check, so it stays registered even when
            // the command is not sent. A later command with the same key replaces it.
            pendingCallbacks[command.requestID] = callback
        }

        val dataChannelReady = lock.withLock {
            // Sending needs both an open data channel and a connected peer connection. Either one
            // alone is not enough.
            dataChannelHolder?.let { DataChannelBridge.toConnectionState(it.channel.state()) } == DataChannelState.Open &&
                peerSession?.let { PeerStateMapper.toPeerConnectionState(it.peerConnection.connectionState()) } == PeerConnectionState.Connected
        }

        Logger.info(
            "Send CMD to data channel(state=${dataChannelHolder?.let { DataChannelBridge.toConnectionState(it.channel.state())?.name }}). " +
                "peer.conn.state:${peerSession?.let { PeerStateMapper.toPeerConnectionState(it.peerConnection.connectionState())?.name }}" +
                ", cmd:$body",
        )

        if (!dataChannelReady) {
            Logger.error("DataChannel is not ready.")
            return
        }

        val channel = dataChannelHolder ?: return
        val payload = (body).encodeToByteArray()
        val wrappedBuffer = ByteBuffer.wrap(payload)
        // The false flag sends the UTF-8 JSON as a text message.
        val data = DataChannel.Buffer(wrappedBuffer, false)
        val success = channel.channel.send(data)
        if (success) {
            Logger.info("Successfully sent data to DataChannel.")
        } else {
            Logger.error("Failed to send data to DataChannel.")
        }
    }

    fun setState(state: ConnectionState5) {
        this.state = state
        Logger.info(
            "${callback.logTag} State change to $state",
        )

        when (state) {
            ConnectionState5.Idle, ConnectionState5.Connecting -> Unit
            ConnectionState5.Connected -> GlobalScope.launch {
                callback.updatePlayerState(PlayerState3.Initializing)
            }

            ConnectionState5.Disconnected -> GlobalScope.launch {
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
                connectionJob = GlobalScope.launch(dispatcher) {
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
            Logger.error("DataChannel not established when startPlaySDVideo.")
            // Without a connection id playback cannot be requested, and the client moves to Error.
            setState(ConnectionState5.Error)
            return
        }

        sendCommand(StartPlaySdVideoCmd(connectionID = sessionId, parameters = StartPlaySdVideoParameters(startTime)), callback)
        // The flags are switched even if sendCommand did not deliver the command. close() uses
        // them to pick which stop command to send.
        playSdActive = true
        liveActive = false
    }

    fun stopPlaySdVideo() {
        Logger.debug(
            "stopPlaySDVideo -> connectionId: $connectionId, state: ${state.name}",
        )
        connectionId?.let {
            sendCommand(StopPlaySdVideoCommand(connectionID = it), null)
        }
    }

    fun stopLive() {

        // Live is stopped only when no peers remain. The command is sent only in the Connected
        // state with a known connection id.
        if (peerIds.isEmpty()) {
            Logger.debug(
                "stopLive: noPeerIn, state=${state.name}(Send stopLive cmd when connected)",
            )
            runCatching {
                if (state == ConnectionState5.Connected) {
                    connectionId?.let {
                        sendCommand(StopLiveCommand(connectionID = it), null)
                    }
                }
            }.onFailure {
                Logger.error(
                    "Failed to stop live for reason ${it.message}",
                )
            }
        } else {
            Logger.debug(
                "stopLive -> peerIn.size=${peerIds.size}, state=${state.name}(Do Nothing!)",
            )
        }
    }
}
