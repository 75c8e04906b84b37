/*
 * Drives one LAN session to a remote device over a stream socket. connect opens the transport,
 * then login sends a login request and a peer-connect request. Each request must be answered by a
 * matching ACK before the lifecycle reaches Connected, and only then do sendMessage and
 * sendPayload go through. Requests share one rolling sequence counter. Replies are read by polling
 * the socket until an ACK of the expected type arrives that echoes the request's sequence and
 * swapped addresses, or until the ack timer runs out. Errors are written to the lifecycle snapshot
 * and also passed to the optional listener as integer codes.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class LanV2Connection(
    private val baseName: String,
    host: String,
    port: Int,
    private val username: String,
    token: String,
    private val ackTimeout: Long,
    readTimeout: Long,
    private val localAddress: DeviceId,
    private val remoteAddress: DeviceId
) : ConnectionApi {
    /**
     * The ack timeout is also used as the socket connect timeout, while readTimeout is passed as
     * the socket timeout.
     */
    private val transport = StreamSocket(
        host = host,
        port = port,
        connectTimeout = ackTimeout,
        socketTimeout = readTimeout,
        threadPrefix = "$baseName-v2-lan"
    )
    override val lifecycle = ConnectionLifecycle()

    /**
     * Starts at 1 and is advanced by nextId for every request built here, so login, peer-connect
     * and disconnect requests get distinct ids within one instance.
     */
    private var sequence = 1L
    private var listener: MixedMediaAdapter? = null

    override val isConnected: Boolean
        get() = transport.isConnected

    override fun setListener(listener: IntValueListener) {
        // Only MixedMediaAdapter listeners are accepted; the cast makes any other IntValueListener
        // fail here.
        this.listener = listener as MixedMediaAdapter
    }

    override suspend fun connect(): Boolean {
        // Returns false without touching the lifecycle, so a repeated call cannot clear an earlier
        // error.
        if (isConnected) {
            Log2.w(LanV2Connection::class.java, "[$baseName] V2 LAN connection already connected")
            return false
        }
        lifecycle.snapshot = lifecycle.snapshot.copy(error = null)
        lifecycle.setState(ConnectionState2.Connecting)
        return try {
            transport.connect()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of being reported as a
            // connection error.
            throw e
        } catch (e: Throwable) {
            // The alias is the name of a FailureException's cause, and null for any other
            // exception.
            reportError(
                ErrorDetails.ConnectionError.code,
                e.message,
                (e as? FailureException)?.cause?.name
            )
            Log2.v(LanV2Connection::class.java, "[$baseName] V2 LAN connect failed: ${e.message}")
            false
        }
    }

    override suspend fun login(): Boolean {
        ensureConnected()
        lifecycle.setState(ConnectionState2.Authenticating)
        val request = RequestPacket(localAddress, remoteAddress, nextId(), LoginPayload(username))
        // The login request must be answered by an ACK of type 81; on failure the error has
        // already been reported inside sendAndAwaitAck.
        if (!sendAndAwaitAck(request, 81)) {
            return false
        }
        // A login ACK alone does not finish login; the peer-connect handshake must also succeed.
        return connectPeer()
    }

    override suspend fun sendMessage(message: BaseV5Codec): Boolean {
        // A closed socket makes this return false, whereas an open socket whose session is not
        // Connected throws.
        if (!transport.isConnected) {
            reportError(ErrorDetails.ConnectionError.code)
            return false
        }
        if (lifecycle.snapshot.state != ConnectionState2.Connected) {
            listener?.onValueChanged(ErrorDetails.AuthenticationFailed.code)
            throw AuthenticationFailedException()
        }
        return transport.send(message.encode())
    }

    override suspend fun sendPayload(payload: Payload) {
        ensureConnected()
        if (lifecycle.snapshot.state != ConnectionState2.Connected) {
            listener?.onValueChanged(ErrorDetails.AuthenticationFailed.code)
            throw AuthenticationFailedException()
        }
        try {
            transport.runWithSocket(VendorRequest(payload = payload))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Failures after the session has already dropped are ignored
            if (lifecycle.snapshot.state == ConnectionState2.Connected) {
                reportError(
                    ErrorDetails.ConnectionError.code,
                    e.message,
                    (e as? FailureException)?.cause?.name
                )
                throw ChannelNotAuthenticatedException(e.message)
            }
        }
    }

    override suspend fun disconnect(): Boolean {
        // With no open transport the lifecycle is still reset and marked Closed, but false signals
        // that nothing was torn down.
        if (!isConnected) {
            lifecycle.reset()
            lifecycle.setState(ConnectionState2.Closed, 0)
            return false
        }
        lifecycle.setState(ConnectionState2.Disconnecting)
        try {
            // The disconnect request (type 84, ACK 85) is sent only for an authenticated session,
            // and its result is ignored.
            if (lifecycle.snapshot.authenticated) {
                sendAndAwaitAck(createEmptyRequest(84), 85)
            }
        } finally {
            // Because this runs in finally, the socket is closed and the state reset even if the
            // disconnect handshake throws or is cancelled.
            transport.disconnect()
            lifecycle.reset()
            lifecycle.setState(ConnectionState2.Closed, 0)
        }
        return true
    }

    override fun disconnectNow(): Boolean {
        // Unlike forceClose, this clears the lifecycle without setting the Closed state; it
        // returns true when there was nothing to close.
        return (if (isConnected) transport.disconnect() else true).also { lifecycle.reset() }
    }

    override fun forceClose(): Boolean {
        return (if (isConnected) transport.disconnect() else true).also {
            lifecycle.reset()
            lifecycle.setState(ConnectionState2.Closed, 0)
        }
    }

    override fun statusOf(code: BaseV5Codec): PeerState {
        // Progress is reported for every code.
        return PeerState.Progress
    }

    override fun nextRequest(): RequestPacket {
        return RequestPacket(localAddress, remoteAddress, nextId(), EmptyPayload)
    }

    private suspend fun connectPeer(): Boolean {
        ensureConnected()
        // The lifecycle is reset before the peer handshake and committed only when ACK 83
        // succeeds, after which the state becomes Connected.
        lifecycle.reset()
        lifecycle.setState(ConnectionState2.ConnectingPeer)
        val request = createEmptyRequest(82)
        return sendAndAwaitAck(request, 83).also { success ->
            if (success) {
                lifecycle.commit()
                lifecycle.setState(ConnectionState2.Connected)
            }
        }
    }

    // Sends the request, then polls the socket until a matching ACK arrives or the timer expires
    private suspend fun sendAndAwaitAck(request: RequestPacket, expectedAckType: Int): Boolean {
        if (!transport.send(request.encode())) {
            reportError(ErrorDetails.AuthenticationFailed.code, "Failed to send V5 type ${request.type}")
            return false
        }
        // The timer is checked only when a read returns no data.
        val deadline = AckTimer(ackTimeout)
        while (coroutineContext.isActive) {
            val data = transport.startReceiving()
            // Checking after each read means a socket closed during the read is reported as a
            // connection error rather than a timeout.
            if (!transport.isConnected) {
                reportError(ErrorDetails.ConnectionError.code, "Socket closed while waiting for V5 ACK")
                return false
            }
            if (data == null) {
                if (deadline.hasExpired()) {
                    reportError(
                        ErrorDetails.AuthenticationFailed.code,
                        "Timed out waiting for V5 type $expectedAckType"
                    )
                    return false
                }
                // A short pause between empty reads keeps the loop from spinning.
                delay(5L)
            } else {
                val packet = PacketCodec.decodePacket(data)
                if (packet != null) {
                    if (packet.type == expectedAckType) {
                        val ack = packet as? AckPacket
                        // A reply counts only when it answers this request's sequence and travels
                        // back from the request's destination to its source. For example, request
                        // 7 from A to B needs replyTo 7 with source B and destination A.
                        if (ack?.replyTo == request.sequence && packet.source == request.destination && packet.destination == request.source) {
                            if (ack == null) {
                                reportError(
                                    ErrorDetails.ProtocolError.code,
                                    "V5 type ${packet.type} is not an ACK"
                                )
                                return false
                            }
                            // A non-zero error code in the ACK is reported as-is, together with
                            // the ACK's message.
                            if (ack.errorCode != 0L) {
                                reportError(ack.errorCode.toInt(), ack.errorMessage)
                                return false
                            }
                            return true
                        }
                    }
                    // Any decoded packet that is not the expected matching ACK ends the wait as a
                    // protocol error, while data that fails to decode is skipped and polling
                    // continues.
                    reportError(
                        ErrorDetails.ProtocolError.code,
                        "Mismatched V5 ACK type ${packet.type} for request type ${request.type}"
                    )
                    return false
                }
            }
        }
        // Reached only once the coroutine is no longer active.
        return false
    }

    private fun createEmptyRequest(type: Int): RequestPacket {
        val id = nextId()
        // Only types 82 and 84 have an empty body; any other type goes to CameraErrors.fail.
        val payload = when (type) {
            82 -> DeviceConnectPayload
            84 -> DeviceDisconnectPayload
            else -> CameraErrors.fail(type, "No empty V5 body registered for type ")
        }
        return RequestPacket(localAddress, remoteAddress, id, payload)
    }

    // Sequence numbers wrap back to 1 after 65535
    private fun nextId(): Long {
        val current = sequence
        // For example, when sequence is 65534 the call returns 65534 and stores 65535; the next
        // call returns 65535 and stores 1, so 0 is never handed out.
        sequence = if (current == UShort.MAX_VALUE.toLong()) 1L else current + 1L
        return current
    }

    private fun ensureConnected() {
        if (!transport.isConnected) {
            reportError(ErrorDetails.ConnectionError.code)
            // The failure is both reported through reportError and thrown, so the listener gets
            // the code and the caller gets the exception.
            throw ChannelNotAuthenticatedException()
        }
    }

    private fun reportError(code: Int, message: String? = null, alias: String? = null) {
        lifecycle.setError(code, message, alias)
        listener?.onValueChanged(code)
    }
}
