/*
 * Runs one WebRTC session with a camera and records its video on request. startSession builds the
 * peer connection with a data channel, applies a local offer and connects signalling. When the
 * master peer joins, onPeerJoined sends the offer, and handleSdpAnswer applies the answer and then
 * releases the ICE candidates queued on both sides. The ignoreSdpAnswer flag, guarded by lock,
 * decides whether a candidate is queued or passed on directly. Once the data channel opens, the
 * client is Connected: local audio is set up and camera commands go out as JSON over the channel,
 * and channelObserver.onMessage routes each reply to its callback by requestID; close tears all of
 * this down and resets the flags for the next session.
 */
package a4x.webrtc

import a4x.http.api.WebRtcTicket
import android.util.LruCache
import app.device3.DeviceInfo
import app.media.frame.H264Frame
import app.permission3.Permission
import app.permission3.PermissionManager
import app.rtc.AudioTrack2
import app.rtc.DataChannelBridge
import app.rtc.DataChannelObserver
import app.rtc.IceServerConfig
import app.rtc.LocalAudioTrack
import app.rtc.MediaKind
import app.rtc.MediaSession
import app.rtc.MediaTrackBase
import app.rtc.VideoTrackBase
import app.webrtc.signal.PeerInOutPayload
import app.webrtc.signal.SignalListener
import app.webrtc.signal.SignalingClient
import bitstream.NalUnit
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.UUID
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import java.util.regex.Pattern
import kotlin.concurrent.withLock
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import app.rtc.DataChannelState
import app.rtc.PeerConnectionState
import app.rtc.PeerStateMapper
import app.rtc.SdpType
import app.rtc.SignalingState
import logging.Logger
import netview.avframe.encode
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.EncodedBuffer
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpTransceiver
import org.webrtc.SessionDescription
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

/**
 * Implements SignalListener, so the SignalingClient below calls back into onPeerJoined,
 * handleSdpAnswer, handleIceCandidate and the other overrides. If permissionRequester is null,
 * setupLocalMedia treats record-audio as not granted.
 */
class A4xWebClient(
    private val ticket: WebRtcTicket,
    private val clientId: String,
    private val sdkVersion: Int,
    private val callback: A4xClientListener,
    private val permissionRequester: PermissionManager?,
    private val eventReporter: (Int) -> Unit
) : SignalListener {
    init {
        Logger.info("A4X Ticket:\n$ticket")
    }

    /**
     * Each client runs up to four tasks at once on the shared IO threads.
     */
    private val dispatcher: CoroutineContext = Dispatchers.IO.limitedParallelism(4)

    /**
     * Receives this client as its listener, so signalling events land in the overrides further
     * down.
     */
    private val signalChannel: SignalingClient = SignalingClient(ticket, this, eventReporter)

    /**
     * Filled by sendCommand under each command's requestID and drained by
     * channelObserver.onMessage, which removes an entry when its reply arrives, so each callback
     * runs at most once; a concurrent map because the two sides may run on different threads.
     */
    private val pendingCallbacks: MutableMap<String, (code: Int, data: String?) -> Unit> = ConcurrentHashMap()

    /** 客户端状态 */
    private var state: A4xWebClientState = A4xWebClientState.Idle

    /** 用户代理: Android-<SDK-Version>-<Device-PlatformId>  */
    private val userAgent: String = "Android-$sdkVersion-${DeviceInfo.udid}"

    // ===== 视频流相关 ==== //

    /** WebRTC Peer Connection */
    private var peerSession: PeerConnectionHolder? = null

    /** WebRTC Data Channel */
    private var dataChannelHolder: DataChannelBridge? = null

    /** 当前连接 id */
    private var connectionId: String? = null

    /**
     * Ids of non-master peers that have joined and not yet left; stopLive sends its command only
     * while this set is empty.
     */
    private val peerIds = mutableSetOf<Any>()

    /** 视频轨道 */
    private var videoTrack: MediaTrackBase? = null

    /** 扬声器音频轨道 */
    private var speakerTrack: MediaTrackBase? = null

    /**
     * The microphone track found by setupLocalMedia; until it exists, setMicMuted only records
     * micMuted, and setupLocalMedia applies that value when the track arrives.
     */
    private var localAudioTrack: LocalAudioTrack? = null

    /** 缓存的远端 Ice 候选项，在设置 SDP Answer 后添加到 PeerConnection */
    private val remoteIceCandidates = ArrayList<IceCandidate>()

    /** 缓存本地收集的 Ice 候选项，在设置 SDP Answer 后发送给设备 */
    private val iceCandidateCache: RepeatingRequestHolder<IceCandidate> = RepeatingRequestHolder(4)

    private val messageQueue = LruCache<String, String>(8)

    /**
     * Guards the swap of peerSession and dataChannelHolder, the ignoreSdpAnswer flag and the
     * remoteIceCandidates list, so a candidate is checked and queued in one step.
     */
    private val lock = ReentrantLock()

    /** 是否忽略后续收到的 SDP Answer */
    private var ignoreSdpAnswer: Boolean = false

    /**
     * The setupLocalMedia launch started by setState(Connected); it is cancelled by a later
     * Connected or by Disconnected.
     */
    private var connectionJob: Job? = null

    /**
     * Read by sendSdpOffer and checked by startSession; it stays null when the offer could not be
     * created or applied.
     */
    private var localOffer: SessionDescription? = null

    /**
     * liveActive and playSdActive are switched together by playLive and startPlaySdVideo, and
     * close uses them to choose between stopLive and stopPlaySdVideo.
     */
    private var liveActive: Boolean = false

    private var playSdActive: Boolean = false

    /**
     * The master peer's payload from onPeerJoined; its id is the target of the offer and of each
     * local candidate.
     */
    private var deviceInfo: PeerInOutPayload? = null

    /**
     * Set true only by onHeartbeat and reset by close; sendSdpOffer needs it.
     */
    private var signalConnected: Boolean = false

    /** 设备端(Master)是否已连接 */
    private var deviceConnected: Boolean = false

    /** 当前时段用户是否关闭了麦克风 */
    private var micMuted: Boolean = false

    /**
     * A fresh random UUID for each startSession; it goes out with the offer and with each
     * candidate, and becomes connectionId when the data channel opens.
     */
    private var sessionTag: String? = null

    /**
     * Returns without an offer when there is no peer session or createOffer yields null;
     * startSession's checkNotNull then fails.
     */
    suspend fun createAndSetLocalOffer() {
        val offer = peerSession?.createOffer()

        if (offer == null) {
            Logger.error("Failed to create SDP offer!")
            return
        }

        // The offer is stored before setLocalDescription and cleared again if applying it fails,
        // so sendSdpOffer never sends an unapplied offer.
        localOffer = offer
        Logger.info("The SDP Offer information has been obtained.")
        Logger.info("SDP Offer: ${offer.description}")
        try {
            peerSession?.setLocalDescription(offer)
        } catch (t: Throwable) {
            Logger.error("Failed to setLocalDescription. cause: ${t.message}")
            localOffer = null
        }
    }

    /**
     * 根据选择的 codec 生成新的 SDP Offer 并发送给设备
     */
    suspend fun changeTransceiverOffer(codecName: String) {
        val offer = peerSession?.createOffer()
        if (offer == null) {
            Logger.error("Failed to createOffer when changeTransceiverOffer.")
            return
        }

        // For "h264" (any case), each H265 rtpmap line and the line after it are removed; for
        // example "a=rtpmap:98 H265/90000\r\n" and the fmtp line that follows it both disappear.
        // Any other codec name leaves the SDP unchanged.
        var normalizedSdp = offer.description
        if (codecName.lowercase(Locale.ROOT) == "h264") {
            normalizedSdp = Pattern.compile("a=rtpmap:\\d+ H265/90000\\r\\n.*?\\r\\n")
                .matcher(normalizedSdp)
                .replaceAll("")
        }

        Logger.info("New Transceiver SDP Offer: $normalizedSdp")
        /** 设置本地 SDP */
        GlobalScope.launch(dispatcher) {
            // Runs on the client's pool without waiting, so the command below can go out before
            // this description is applied. It is set from the offer as created, not from the
            // trimmed text.
            peerSession?.setLocalDescription(offer)
        }

        // A null connectionId means the data channel never opened, so the client moves to Error.
        val sessionId = connectionId
        if (sessionId == null) {
            Logger.error("DataChannel not established when change TransceiverOffer.")
            setState(A4xWebClientState.Error)
            return
        }

        /** 发送 WebRTC SDP-Offer, 更换 codec */
        sendCommand(
            ChangeTransceiverOfferCmd(connectionID = sessionId, parameters = ChangeTransceiverOfferParameters(normalizedSdp)),
            null
        )
    }

    /**
     * Acts only while the signaling state is HaveLocalOffer; in any other state the answer is
     * dropped after the debug log. Any exception is caught and logged.
     */
    override fun handleSdpAnswer(sdp: String, sender: String) {
        try {
            val signalingState =
                peerSession?.peerConnection?.signalingState()?.let { PeerStateMapper.toPeerSignalingState(it) }
            Logger.debug(
                "Handle SDP Answer: sender=$sender, signalingState=${signalingState?.name}", tag = A4xWebClient::class.simpleName,
            )
            // offerAnswered is true while the local offer is still waiting for its answer.
            val offerAnswered = peerSession?.peerConnection?.signalingState()
                ?.let { PeerStateMapper.toPeerSignalingState(it) } == SignalingState.HaveLocalOffer
            if (offerAnswered) {
                // The answer is applied outside the lock: the native thread may need the lock to
                // deliver a local candidate before it completes the call.
                val session = lock.withLock { if (!ignoreSdpAnswer) peerSession else null }
                if (session != null) {
                    val sdpType = SdpType.Answer
                    // Blocks the signalling callback thread until ContinuationSdpObserver resumes
                    // the continuation after setRemoteDescription.
                    runBlocking { suspendCoroutine<Unit> { continuation ->
                        val observer = ContinuationSdpObserver(continuation)
                        // sdpType is fixed to Answer, so only the ANSWER branch is taken.
                        val type = when (sdpType) {
                            SdpType.Offer -> SessionDescription.Type.OFFER
                            SdpType.Pranswer -> SessionDescription.Type.PRANSWER
                            SdpType.Answer -> SessionDescription.Type.ANSWER
                            SdpType.Rollback -> SessionDescription.Type.ROLLBACK
                        }
                        session.peerConnection.setRemoteDescription(observer, SessionDescription(type, sdp))
                    } }
                }
                // The flag flip and both flushes sit in one lock section. onIceCandidate and
                // handleIceCandidate check the flag under the same lock, so a concurrent candidate
                // is either queued before the flush or handled directly after it.
                lock.withLock {
                    if (!ignoreSdpAnswer) {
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
        // Each of the three guards (heartbeat seen, master joined, offer ready) returns after a
        // warning without sending.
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
        val sdp = offer.description

        // This is null when no device info is known, and then the message's target is empty.
        val targetId = deviceInfo?.id

        // resolution may be null when startSession got no bitrate.
        signalChannel.sendSdpOffer(sdp, targetId.orEmpty(), client, sessionTag.orEmpty(), resolution)
    }

    /**
     * micMuted is stored first so that setupLocalMedia can apply it later. The track is toggled
     * and notified only when its enabled state actually changes, so repeated calls do not notify
     * again.
     */
    fun setMicMuted(muted: Boolean) {
        micMuted = muted
        try {
            val track = localAudioTrack
            if (track != null) {
                val enabled = !muted
                val mediaTrack = track.track
                if (enabled != mediaTrack.enabled()) {
                    mediaTrack.setEnabled(enabled)
                    track.notifyEnabledChanged(enabled)
                }
            }
        } catch (t: Throwable) {
            Logger.error("Failed to set local mic. cause: $t")
        }
    }

    /**
     * No mute state is kept here, so before onTrack delivers an audio track this call does
     * nothing.
     */
    fun setSpeakerMuted(muted: Boolean) {
        try {
            val track = speakerTrack
            if (track != null) {
                val enabled = !muted
                val audioTrack = track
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
    fun sendIceCandidate(candidate: IceCandidate) {
        // The target is the master's id, or an empty string when no master has joined.
        signalChannel.sendIceCandidate(
            candidate.sdpMLineIndex, candidate.sdpMid, candidate.sdp, clientId, sessionTag.orEmpty(), deviceInfo?.id.orEmpty()
        )
    }

    /**
     * 发送缓存的 Ice-Candidate
     */
    fun sendCachedIceCandidates() {
        Logger.info(
            "Sending cached ICE candidates to device..",
        )
        val cache = iceCandidateCache
        // Holds the cache's lock while sending. The items stay cached after sending, and only
        // close clears them.
        cache.lock.withLock {
            for (payload in cache.items) {
                sendIceCandidate(payload)
            }
        }
    }

    /**
     * 将缓存的远端 Ice-Candidate 添加到 PeerConnection
     */
    fun addPendingIceCandidates() {
        // Called from handleSdpAnswer inside the lock. Each waiting candidate is added once and
        // the list is then emptied; when there is no session, the add counts as a failure and is
        // logged as one.
        if (remoteIceCandidates.isNotEmpty()) {
            for (it in remoteIceCandidates) {
                if (peerSession?.peerConnection?.addIceCandidate(it) == true) {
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

    /**
     * Called from peerObserver when the connection reports DISCONNECTED.
     */
    fun handleDisconnected() {
        close(A4xWebClientState.Disconnected)
    }

    /**
     * Works in order: the stop and CloseP2P commands go out first, while the data channel may
     * still be open; then come signalling, the data channel and the peer connection. Each step
     * logs its own failure, and the finally blocks null the holders even when dispose throws.
     */
    fun close(desiredState: A4xWebClientState = A4xWebClientState.Disconnected) {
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
            // sendCommand drops this unless the data channel is open and the peer is connected.
            sendCommand(CloseP2PCmd(connectionID = connId), null)
        }

        // 关闭信令通道
        runCatching {
            signalChannel.disconnect()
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
                dataChannelHolder = null
            }
        }

        lock.withLock {
            // 关闭 PeerConnection
            try {
                peerSession?.let {
                    // Releases each local track held by the session before the connection itself
                    // is disposed.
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
        // Clearing the flag makes the next session queue candidates again until its answer is
        // applied.
        ignoreSdpAnswer = false
        signalConnected = false
        deviceConnected = false
        remoteIceCandidates.clear()
        iceCandidateCache.lock.withLock { iceCandidateCache.items.clear() }
        setState(desiredState)
    }


    /**
     * Launched by setState(Connected). Without a permission requester, or when the request throws,
     * audioGranted stays false and getUserMedia is asked for no audio.
     */
    suspend fun setupLocalMedia() {
        eventReporter.invoke(1000)
        var audioGranted = false
        try {
            permissionRequester?.let {
                it.requestPermission(Permission.RecordAudio)
                audioGranted = it.checkPermission(Permission.RecordAudio)
            }
            Logger.debug("RecordAudio permission granted: $audioGranted", tag = A4xWebClient::class.simpleName)
        } catch (t: Throwable) {
            Logger.error(
                "Unable to get recording permission for cause: ${t.stackTraceToString()}",
            )
        }

        try {
            val stream = MediaSources.getUserMedia(audioGranted)
            for (msid in stream.tracks) {
                val track = msid as LocalAudioTrack
                Logger.debug(
                    "Add local MediaTrack: ${track.kind.name}, enabled: ${track.track.enabled()}, id: ${track.track.id()}, label: ${
                        when (track.kind) {
                            MediaKind.Audio -> "microphone"
                            MediaKind.Video -> "camera"
                        }
                    }", tag = A4xWebClient::class.simpleName,
                )

                // The audio track takes the current micMuted value before it is added to the peer
                // session.
                if (track.kind == MediaKind.Audio) {
                    localAudioTrack = track
                    val enabled = !micMuted
                    val mediaTrack = track.track
                    if (enabled != mediaTrack.enabled()) {
                        mediaTrack.setEnabled(enabled)
                        track.notifyEnabledChanged(enabled)
                    }
                }
                peerSession?.addTrack(track, stream)
            }
        } catch (t: Throwable) {
            Logger.error(
                "MediaDevices.getUserMedia(audio=$audioGranted) exception: ${t.stackTraceToString()}",
            )
        }
    }

    /**
     * Needs a data channel holder, otherwise it logs and returns. The command is encoded with its
     * polymorphic serializer, and the "type" key is removed from the top-level object; for example
     * {"type":…,"connectionID":"x",…} is sent as {"connectionID":"x",…}.
     */
    fun sendCommand(command: WebRtcCmd, callback: ((code: Int, data: String?) -> Unit)?) {
        if (dataChannelHolder == null) {
            Logger.warning("==========================")
            Logger.warning(
                "DataChannel is not established, cannot send cmd: $command",
            )
            Logger.warning("==========================")
            return
        }

        // The commands' defaults (timeStamp, action, ...) are written too: the camera reads them.
        val body = Json.encodeToString(
            cmdJson.encodeToJsonElement(WebRtcCmd.serializer(), command).jsonObject
                .filterKeys { it != "type" }
                .toMap()
        )

        // The callback is stored under the command's requestID before the send, so a fast reply
        // can find it.
        if (callback != null) {
            pendingCallbacks[command.requestID] = callback
        }

        // Both states are read under the lock, so the data channel and the peer connection come
        // from the same session. Sending needs the channel Open and the peer Connected.
        val dataChannelReady = lock.withLock {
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

        // Reads the holder again and returns quietly if close has cleared it in the meantime.
        val channel = dataChannelHolder ?: return
        val payload = (body).encodeToByteArray()
        val wrappedBuffer = ByteBuffer.wrap(payload)
        // binary is false, so the JSON goes out as a text message.
        val data = DataChannel.Buffer(wrappedBuffer, false)
        val success = channel.channel.send(data)
        if (success) {
            Logger.info("Successfully sent data to DataChannel.")
        } else {
            Logger.error("Failed to send data to DataChannel.")
        }
    }

    /**
     * Connected and Disconnected reach the listener through a GlobalScope launch, Error reaches it
     * on the calling thread, and Idle and Connecting are not reported. Afterwards, Connected
     * starts setupLocalMedia and Disconnected cancels it.
     */
    fun setState(state: A4xWebClientState) {
        this.state = state
        Logger.info(
            "${callback.logTag} State change to $state",
        )

        when (state) {
            A4xWebClientState.Idle, A4xWebClientState.Connecting -> Unit
            A4xWebClientState.Connected -> GlobalScope.launch {
                callback.onClientStateChanged(this@A4xWebClient, state)
            }

            A4xWebClientState.Disconnected -> GlobalScope.launch {
                callback.onClientStateChanged(this@A4xWebClient, state)
            }

            A4xWebClientState.Error -> callback.onClientStateChanged(this, state)
        }

        when (state) {
            A4xWebClientState.Connected -> {
                connectionJob?.cancel(null)
                connectionJob = GlobalScope.launch(dispatcher) {
                    setupLocalMedia()
                }
            }

            A4xWebClientState.Disconnected -> {
                connectionJob?.cancel(null)
                connectionJob = null
            }

            else -> Unit
        }
    }

    /**
     * After the send, the flags make close pick stopPlaySdVideo instead of stopLive.
     */
    fun startPlaySdVideo(
        startTime: Long,
        callback: ((code: Int, data: String?) -> Unit)?
    ) {
        val sessionId = connectionId
        if (sessionId == null) {
            Logger.error("DataChannel not established when startPlaySDVideo.")
            setState(A4xWebClientState.Error)
            return
        }

        sendCommand(StartPlaySdVideoCmd(connectionID = sessionId, parameters = StartPlaySdVideoParameters(startTime)), callback)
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

    /**
     * Sends nothing while peerIds holds any non-master peer, and otherwise only when the state is
     * Connected; a failure in sendCommand is caught and logged.
     */
    fun stopLive() {

        if (peerIds.isEmpty()) {
            Logger.debug(
                "stopLive: noPeerIn, state=${state.name}(Send stopLive cmd when connected)",
            )
            runCatching {
                if (state == A4xWebClientState.Connected) {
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

    /** The resolution the offer asks for (the code of startSession's bitrate). */
    private var resolution: String? = null

    /**
     * The path of the latest startRecording call; it stays set after stopRecording, so
     * getRecordFilePath still returns it.
     */
    private var recordPath: String? = null

    private var recordSink: FrameFileSink? = null

    /**
     * ignoreUnknownKeys lets replies carry fields the response classes do not declare.
     */
    private val cmdJson = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * Opens a session: the peer connection (ICE servers from the ticket) with its data channel, the
     * local offer, then the signalling. The offer goes to the camera when it joins (onPeerJoined).
     */
    suspend fun startSession(bitrate: VideoResolution?) {
        setState(A4xWebClientState.Connecting)
        resolution = bitrate?.code
        // A new tag for each session; it later becomes connectionId.
        sessionTag = UUID.randomUUID().toString()
        // Servers without a url are dropped, and a missing username or credential becomes an empty
        // string.
        val iceServers = ticket.iceServers.orEmpty().mapNotNull { server ->
            server.url?.let { IceServerConfig(listOf(it), server.username.orEmpty(), server.credential.orEmpty()).native }
        }
        val peerConnection = MediaSources.factory.createPeerConnection(PeerConnection.RTCConfiguration(iceServers), peerObserver)
        // Both holders are set in one lock section, so sendCommand's readiness check always sees a
        // matching pair.
        lock.withLock {
            peerSession = PeerConnectionHolder(peerConnection)
            dataChannelHolder = DataChannelBridge(peerConnection.createDataChannel("a4x", DataChannel.Init()), channelObserver)
        }
        createAndSetLocalOffer()
        // Throws IllegalStateException before signalling connects when the offer could not be
        // created or applied.
        checkNotNull(localOffer) { "No SDP offer." }
        signalChannel.connect()
    }

    fun playLive(bitrate: VideoResolution, micMuted: Boolean, speakerMuted: Boolean) {
        // The mute settings are applied before the connection check, so they take effect even when
        // this returns early.
        setMicMuted(micMuted)
        setSpeakerMuted(speakerMuted)
        val sessionId = connectionId
        if (sessionId == null) {
            Logger.error("DataChannel not established when playLive.")
            return
        }
        sendCommand(StartLiveCmd(connectionID = sessionId, resolution = bitrate.code), null)
        liveActive = true
        playSdActive = false
    }

    fun setWhiteLight(enable: Boolean) {
        connectionId?.let {
            // true maps to parameter 2 and false to 1.
            sendCommand(SetWhiteLightCmd(connectionID = it, parameters = SetWhiteLightCmdParameters(if (enable) 2 else 1)), null)
        }
    }

    fun ptz(x: Int, y: Int) {
        // x becomes yaw and y becomes pitch.
        connectionId?.let { sendCommand(PtzCmd(connectionID = it, parameters = PtzParameters(pitch = y, yaw = x)), null) }
    }

    fun changeResolution(bitrate: VideoResolution) {
        connectionId?.let {
            // The event is reported only when a connection exists.
            eventReporter.invoke(1207)
            sendCommand(SetLiveResolutionCmd(connectionID = it, parameters = SetLiveResolutionParameters(resolution = bitrate.code)), null)
        }
    }

    /** Asks the camera for its SD slices in [startTime, endTime] (seconds); the callback gets the VideoList. */
    fun requestSdVideoList(startTime: Long, endTime: Long, callback: (Boolean, Any?) -> Unit) {
        // Without a connection the callback gets (false, null) at once.
        val sessionId = connectionId ?: return callback(false, null)
        val command = GetSdVideoListCmd(connectionID = sessionId, parameters = GetSdVideoListParameters(startTime, endTime))
        // A null or unparsable reply throws inside runCatching and is logged, so list is null and
        // the callback gets false. Success needs returnValue 0 (a missing returnValue counts as 0)
        // and a parsed list.
        sendCommand(command) { code, data ->
            val list = runCatching { cmdJson.decodeFromString(GetSdVideoListCmdResponse.serializer(), data!!).data }
                .onFailure { Logger.error("Invalid getSdVideoList response: $data") }.getOrNull()
            callback(code == 0 && list != null, list)
        }
    }

    /** Records the camera's video frames (NVT3 packets of the frames as received) to [path]; false without a video track. */
    fun startRecording(path: String): Boolean {
        // Returns false before touching an existing recording when no remote video track has
        // arrived.
        val track = videoTrack?.track as? VideoTrack ?: return false
        // Finishes any earlier recording first; if the new file then cannot be opened, the call
        // returns false with nothing recording.
        stopRecording()
        val sink = runCatching { FrameFileSink(File(path)) }.getOrNull() ?: return false
        recordPath = path
        recordSink = sink
        track.addSink(sink)
        return true
    }

    fun getRecordFilePath(): String? = recordPath

    /** 0: the file holds frames; -1: nothing recorded (an empty file is removed). */
    fun stopRecording(): Int {
        // -1 when no recording is running.
        val sink = recordSink ?: return -1
        (videoTrack?.track as? VideoTrack)?.removeSink(sink)
        recordSink = null
        return if (sink.finish()) 0 else -1
    }

    override fun onPeerJoined(id: String, role: String, name: String) {
        // Only the "master" role counts as the device. Other peers are only tracked in peerIds.
        if (role != "master") {
            peerIds.add(id)
            return
        }
        deviceInfo = PeerInOutPayload(role, id, ticket.groupId.orEmpty(), name)
        deviceConnected = true
        // The offer goes out only if a heartbeat has already been seen; see sendSdpOffer.
        sendSdpOffer()
    }

    override fun onPeerLeft(id: String, role: String, name: String) {
        if (role != "master") {
            peerIds.remove(id)
            return
        }
        // The session is not closed here; the listener is left to react.
        deviceConnected = false
        callback.onRemotePeerClosed(this)
    }

    override fun handleIceCandidate(sdpMLineIndex: Int, sdpMid: String, candidate: String, sender: String) {
        val iceCandidate = IceCandidate(sdpMid, sdpMLineIndex, candidate)
        lock.withLock {
            // Until the answer is applied, remote candidates wait (addPendingIceCandidates adds them).
            if (!ignoreSdpAnswer) {
                remoteIceCandidates.add(iceCandidate)
                return
            }
        }
        // Once the answer has been applied, each candidate is added directly and the result is
        // logged.
        Logger.info("Added remote Ice-Candidate: ${peerSession?.peerConnection?.addIceCandidate(iceCandidate)}")
    }

    /**
     * Handled the same way as a signalling error.
     */
    override fun reportError(t: Throwable) = onError(t)

    override fun onError(t: Throwable) {
        Logger.error("Signal channel closed or failed: ${t.message}, state=${state.name}")
        // Once connected, the peer no longer needs the signalling; before that the session fails.
        if (state == A4xWebClientState.Connecting) close(A4xWebClientState.Error)
    }

    /**
     * The only place that marks signalling as connected.
     */
    override fun onHeartbeat() {
        signalConnected = true
    }

    /**
     * Tears the session down into the Error state.
     */
    override fun release() {
        close(A4xWebClientState.Error)
    }

    /** The peer connection's events: local candidates, the transport's state and the camera's tracks. */
    private val peerObserver = object : PeerConnection.Observer {
        // Called for each local candidate the connection gathers, on the thread the connection
        // calls back on.
        override fun onIceCandidate(candidate: IceCandidate) {
            lock.withLock {
                // Until the answer is applied, local candidates wait (sendCachedIceCandidates sends them).
                if (!ignoreSdpAnswer) {
                    iceCandidateCache.lock.withLock { iceCandidateCache.items.add(candidate) }
                    return
                }
            }
            sendIceCandidate(candidate)
        }

        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
            Logger.info("PeerConnection state: ${newState.name}")
            // Closed on the client's pool: the native callback thread does not dispose its own connection.
            when (newState) {
                // The null check skips a close when the session has already been torn down.
                // DISCONNECTED leads to the Disconnected state and FAILED to Error.
                PeerConnection.PeerConnectionState.DISCONNECTED ->
                    if (peerSession != null) GlobalScope.launch(dispatcher) { handleDisconnected() }
                PeerConnection.PeerConnectionState.FAILED ->
                    if (peerSession != null) GlobalScope.launch(dispatcher) { close(A4xWebClientState.Error) }
                else -> Unit
            }
        }

        // A remote video track becomes videoTrack (used for recording), and an audio track becomes
        // speakerTrack (used by setSpeakerMuted). The listener is told about every transceiver,
        // even one with no usable track.
        override fun onTrack(transceiver: RtpTransceiver) {
            val receiver = transceiver.receiver
            val track = when (val native = receiver.track()) {
                is VideoTrack -> VideoTrackBase(native).also { videoTrack = it }
                is AudioTrack -> object : MediaTrackBase(native), AudioTrack2 {}.also { speakerTrack = it }
                else -> null
            }
            callback.onTrackEvent(this@A4xWebClient, MediaSession(receiver, emptyList<MediaStream>(), track, transceiver))
        }

        // These connection events are not used.
        override fun onSignalingChange(newState: PeerConnection.SignalingState) {}
        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {}
        override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {}
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
        override fun onAddStream(stream: MediaStream) {}
        override fun onRemoveStream(stream: MediaStream) {}
        override fun onDataChannel(dataChannel: DataChannel) {}
        override fun onRenegotiationNeeded() {}
    }

    /** The data channel: open, it carries the session's commands (Connected); its messages answer them. */
    private val channelObserver = object : DataChannelObserver {
        // Only Open changes anything: the session tag becomes connectionId, and Connected then
        // starts setupLocalMedia. Other states are only logged.
        override fun onStateChange(dataChannel: DataChannelBridge, state: DataChannelState) {
            Logger.info("DataChannel state: ${state.name}")
            if (state == DataChannelState.Open) {
                connectionId = sessionTag
                setState(A4xWebClientState.Connected)
            }
        }

        // Text that is not a ResponseCmd is dropped. A reply whose requestID matches a waiting
        // callback removes and calls it with returnValue, or 0 when that is missing.
        override fun onMessage(dataChannel: DataChannelBridge, bytes: ByteArray, binary: Boolean) {
            val text = bytes.decodeToString()
            Logger.info("DataChannel message: $text")
            val response = runCatching { cmdJson.decodeFromString(ResponseCmd.serializer(), text) }.getOrNull() ?: return
            val pending = response.requestID?.let { pendingCallbacks.remove(it) }
            if (pending != null) {
                pending(response.returnValue ?: 0, text)
            } else {
                // The camera's own report of where its SD playback stands (0: it ended).
                runCatching { cmdJson.decodeFromString(ReplaySeekResponse.serializer(), text) }.getOrNull()
                    ?.let { callback.seek(it.parameters.seekTime) }
            }
        }
    }
}

/**
 * Writes each video frame it receives (the camera's H.264, still encoded) to [file] as an NVT3
 * packet, the form the player converts; [finish] closes it (an empty one is removed).
 */
private class FrameFileSink(private val file: File) : VideoSink {
    /**
     * Opened in the constructor; if opening fails, the exception reaches startRecording's
     * runCatching.
     */
    private val out = FileOutputStream(file)
    private var written = 0L
    private var closed = false

    /**
     * Synchronized with finish, and checks closed, so no frame is written while the file closes or
     * after it has closed. Only encoded buffers are written; any other frame is skipped, as is a
     * frame with no NAL units or a packet that fails to encode.
     */
    @Synchronized
    override fun onFrame(frame: VideoFrame) {
        val data = (frame.buffer as? EncodedBuffer)?.data ?: return
        if (closed) return
        // Reading the remaining bytes advances the buffer's position.
        val nalUnits = NalUnit.splitNalUnits(ByteArray(data.remaining()).also { data.get(it) })?.takeIf { it.isNotEmpty() } ?: return
        // The timestamp goes from nanoseconds to milliseconds; for example, 40_000_000 ns becomes
        // 40.
        val packet = H264Frame(frame.timestampNs / 1_000_000, nalUnits).encode() ?: return
        out.write(packet)
        written += packet.size
    }

    /**
     * Returns true only when at least one byte was written. A file with nothing in it is deleted.
     */
    @Synchronized
    fun finish(): Boolean {
        closed = true
        out.close()
        if (written == 0L) file.delete()
        return written > 0
    }
}
