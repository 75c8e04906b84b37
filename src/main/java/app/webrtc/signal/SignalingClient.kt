/*
 * Opens a WebSocket to the signaling server described by the ticket and exchanges signaling
 * messages over it. Outgoing SDP offers and ICE candidates are wrapped as Base64-encoded JSON
 * payloads. Incoming messages addressed to this ticket's id are decoded the same way and
 * dispatched by type. Outgoing messages are written only while the socket is open and a peer with
 * role "master" is present; otherwise they are queued, and the queue is flushed when that master's
 * PeerIn arrives. After the socket opens, a timer calls release() if no master joins in time, and
 * each step reports an integer code to the optional stateListener.
 */
package app.webrtc.signal

import a4x.http.api.WebRtcTicket
import app.socket.SocketListener
import app.socket.TimeoutConfig
import app.socket.WebSocketClient
import app.coroutines.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import logging.Logger
import java.util.Base64
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * SignalListener calls not overridden here go to delegate, and socket events arrive through the
 * SocketListener overrides below because this instance is handed to WebSocketClient in connect().
 */
class SignalingClient(private val ticket: WebRtcTicket, private val delegate: SignalListener,
                      private val stateListener: ((Int) -> Unit)?) : SignalListener by delegate, SocketListener {
    /**
     * Assigned by connect() and cleared by onClose(); sendSignal treats null as not ready.
     */
    private var webSocket: WebSocketClient? = null
    private var connected = false
    /**
     * True only between a master PeerIn and a master PeerOut, and sendSignal requires it.
     */
    private var masterJoined = false
    /**
     * Master-join timer started by onOpen(); cancelled when a master joins or the socket reopens.
     */
    private var timeoutJob: Job? = null
    // Messages that could not be sent yet; they are sent once the master joins.
    private val pendingMessages = ArrayList<OutgoingMessage>()
    /**
     * Both sendSignal and the PeerIn flush hold this lock, so a message is either queued before
     * the flush copies the queue or sees masterJoined already true and is sent directly.
     */
    private val lock = ReentrantLock()

    fun connect() {
        // The path is built from group, role and id, and the query carries trace id, time and sign
        // from the ticket.
        val url = "${ticket.signalServer}/${ticket.groupId}/${ticket.role}/${ticket.id}?" +
                "traceId=${ticket.traceId}&time=${ticket.time}&sign=${ticket.sign}&name=a4x"

        // The trailing lambda runs with a TimeoutConfig receiver, so configureWebSocket gets the
        // config being built.
        webSocket = WebSocketClient(url, this) { configureWebSocket(this) }
        stateListener?.invoke(1101)
        webSocket?.connect()
    }

    /**
     * The read timeout follows the ping interval: a null signalPingInterval gives 10 000 ms, and
     * 15 gives 15 000 ms.
     */
    private fun configureWebSocket(to: TimeoutConfig) {
        to.connectTimeout = 10 * 1000L // 10s
        to.readTimeout = (ticket.signalPingInterval ?: 10).toLong() * 1000
    }

    /**
     * Only closes the socket; webSocket and connected are reset later, in onClose().
     */
    fun disconnect() {
        Logger.info("disconnect: client=$webSocket")
        stateListener?.invoke(1001)
        webSocket?.close()
    }

    /**
     * The candidate is encoded as IceCandidatePayload JSON, then UTF-8 bytes, then Base64. It is
     * queued when the master is absent, so a false result can mean it was cached.
     */
    fun sendIceCandidate(sdpMLineIndex: Int, sdpMid: String, candidate: String, senderClientId: String,
                         sessionId: String, recipientClientId: String): Boolean {
        val json = Json
        Logger.info("Send Candidate: ${json.encodeToString(IceCandidatePayload.serializer(), IceCandidatePayload(sdpMLineIndex, sdpMid, candidate))}", tag = TAG)
        stateListener?.invoke(1204)

        return sendSignal(OutgoingMessage(
            sessionId = sessionId, messageType = SignalType.IceCandidate.value,
            senderClientId = senderClientId, recipientClientId = recipientClientId,
            messagePayload = Base64.getEncoder().encodeToString(json.encodeToString(IceCandidatePayload.serializer(), IceCandidatePayload(sdpMLineIndex, sdpMid, candidate)).encodeToByteArray())
        ), true)
    }

    /**
     * The SDP is wrapped with type "offer", and resolution is passed through even when null.
     */
    fun sendSdpOffer(sdp: String, recipientClientId: String, senderClientId: String,
                     sessionId: String, resolution: String?): Boolean {
        stateListener?.invoke(1202)

        return sendSignal(OutgoingMessage(
            sessionId = sessionId, messageType = SignalType.SdpOffer.value,
            senderClientId = senderClientId, recipientClientId = recipientClientId,
            messagePayload = Base64.getEncoder().encodeToString(Json.encodeToString(SdpPayload.serializer(), SdpPayload(sdp, "offer")).encodeToByteArray()),
            resolution = resolution, viewerType = "netvue_sdk"
        ), true)
    }

    /**
     * Returns true only when sendText completed. Returns false when not ready, queuing the message
     * if resend is set. Also returns false when encoding or sending throws, and then the message
     * is not queued.
     */
    fun sendSignal(message: OutgoingMessage, resend: Boolean): Boolean {
        lock.withLock {
            val cli = webSocket
            // Snapshots the shared fields under the lock so the check and the send use the same
            // values.
            val connected = this.connected
            if (!connected || cli == null || !masterJoined) {
                Logger.error("Not connected to signaling server or disconnected(connected: $connected, " +
                        "wssCli: $cli, isPeerIn: $masterJoined, resend=$resend).", tag = TAG)
                if (resend) {
                    Logger.info("Cache signal message", tag = TAG)
                    pendingMessages.add(message)
                }
                return false
            }

            try {
                Json.encodeToString(OutgoingMessage.serializer(), message).apply {
                    Logger.debug("Sending signal message: $this", tag = TAG)
                    cli.sendText(this)
                }
            } catch (e: Exception) {
                Logger.error("sendText failed e: ${e.message}.", tag = TAG)
                return false
            }
        }

        return true
    }

    override fun onMessage(text: String) {
        // ignoreUnknownKeys lets the envelope carry extra fields without failing the decode.
        val json = Json { ignoreUnknownKeys = true }
        val msg = try {
            json.decodeFromString(IncomingSignalMessage.serializer(), text)
        } catch (e: Exception) {
            Logger.error("Failed to decode incoming signal message: $text, e: ${e.message}.", tag = TAG)
            Logger.info("Dropping invalid signal message.", tag = TAG)
            return
        }

        // Messages for other client ids are dropped before any state code is reported.
        if (msg.recipientClientId != ticket.id) {
            Logger.info("A message sent to ${msg.recipientClientId} is received, the Client will ignore it.", tag = TAG)
            return
        }

        // Message types not listed below fall through to else and are ignored.
        when (msg.messageType) {
            SignalType.PeerIn.value -> {
                stateListener?.invoke(1201)
                // The payload goes from Base64 to UTF-8 JSON to PeerInOutPayload, and onPeerJoined
                // is reported for every role before the master check.
                Json { ignoreUnknownKeys = true }.decodeFromString(PeerInOutPayload.serializer(), Base64.getDecoder().decode(msg.messagePayload).decodeToString()).apply {
                    onPeerJoined(id, role, name)

                    if (role == "master") {
                        timeoutJob?.cancel()
                        timeoutJob = null
                        // masterJoined is set before the null check, so when the socket is already
                        // gone the queue is left intact and onMessage returns.
                        lock.withLock {
                            val cli = webSocket
                            masterJoined = true
                            if (cli == null) return

                            // The queue is copied and cleared, then sent in arrival order; a
                            // failed send is logged and that message is dropped, not requeued.
                            val cached = ArrayList(pendingMessages)
                            pendingMessages.clear()
                            cached.forEach {
                                it.apply {
                                    Json.encodeToString(OutgoingMessage.serializer(), it).apply {
                                        Logger.debug("Sending cached signal message: $this", tag = TAG)
                                        try {
                                            cli.sendText(this)
                                        } catch (e: Exception) {
                                            Logger.error("sendText failed e: ${e.message}.", tag = TAG)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            SignalType.PeerOut.value -> {
                stateListener?.invoke(1206)
                Json { ignoreUnknownKeys = true }.decodeFromString(PeerInOutPayload.serializer(), Base64.getDecoder().decode(msg.messagePayload).decodeToString()).apply {
                    if (role == "master") {
                        // masterJoined is cleared before onPeerLeft runs, so sends triggered from
                        // that callback are queued instead of written.
                        lock.withLock {
                            masterJoined = false
                        }
                    }
                    onPeerLeft(id, role, name)
                }
            }

            SignalType.IceCandidate.value -> {
                stateListener?.invoke(1203)
                // The candidate is decoded the same way as the PeerIn payload and forwarded with
                // the sender's id.
                val data = Json { ignoreUnknownKeys = true }.decodeFromString(IceCandidatePayload.serializer(), Base64.getDecoder().decode(msg.messagePayload).decodeToString())
                Logger.info("Received Ice-Candidate from ${msg.senderClientId}. candidate: ${data.candidate}", tag = TAG)
                handleIceCandidate(data.sdpMLineIndex, data.sdpMid, data.candidate, msg.senderClientId)
            }

            SignalType.SdpAnswer.value -> {
                stateListener?.invoke(1205)
                // The answer's SDP and sender id are passed to handleSdpAnswer.
                val data = Json { ignoreUnknownKeys = true }.decodeFromString(SdpPayload.serializer(), Base64.getDecoder().decode(msg.messagePayload).decodeToString())
                Logger.info("Received SDP Answer from ${msg.senderClientId}. candidate: ${data.sdp}", tag = TAG)
                handleSdpAnswer(data.sdp, msg.senderClientId)
            }

            else -> {}
        }
    }

    override fun onOpen() {
        connected = true
        Logger.info("Connected to A4x Signaling Server.", tag = TAG)
        stateListener?.invoke(1102)
        // Cancels a timer left over from an earlier open, so only one timer runs at a time.
        timeoutJob?.cancel()
        // Releases the session when the master does not join the channel in time.
        timeoutJob = GlobalScope.launch(AppDispatchers.dispatcher()) {
            // A null appStopLiveTimeout gives 8 000 ms, and 20 gives 20 000 ms.
            val timeout = 1000L * (ticket.appStopLiveTimeout ?: 8) // second
            delay(timeout)
            // Both flags are rechecked after the delay, because PeerIn or onClose may have run
            // meanwhile.
            if (!masterJoined && connected) {
                Logger.warning("Waiting master join to channel timeout!", tag = this::class.java.simpleName)
                stateListener?.invoke(1200)
                release()
            }
        }
        // Runs after the timer is scheduled, so the timeout starts counting from the open.
        onHeartbeat()
    }

    /**
     * Clearing webSocket and connected makes later sends fail or queue. masterJoined and
     * pendingMessages are kept, and a pending timer sees connected false and does not release.
     */
    override fun onClose(code: Int, reason: String) {
        webSocket = null
        connected = false
        stateListener?.invoke(1902)
        reportError(Throwable(reason))
    }

    override fun onClosing(code: Int, reason: String) {
        stateListener?.invoke(1901)
    }

    /**
     * Unlike onClose, this leaves webSocket and connected unchanged.
     */
    override fun onFailure(cause: Throwable) {
        Logger.error("A4x Signaling Server connection failed: ${cause.stackTraceToString()}.", tag = TAG)
        stateListener?.invoke(1103)
        onError(cause)
    }

    private companion object {
        val TAG = SignalingClient::class.java.simpleName
    }
}
