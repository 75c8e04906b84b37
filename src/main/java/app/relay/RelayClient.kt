/*
 * Runs one client session against a relay over a packet socket: it connects, logs in with a
 * username and ticket, then reads packets in a loop and passes commands, media frames and transfer
 * notices to an optional listener and to sinks registered through setters. Callers must call
 * connect, then authenticate, before requestChannelInfo, startStreaming or sendMediaPacket,
 * because those check both the socket and the authenticated flag. Channel info taken from incoming
 * commands is stored in fields and later used to decode media frames. The disconnecting flag lets
 * the receive loop tell a requested shutdown from a failure.
 */
package app.relay

import app.media.frame.Frame
import app.relay.packet.LoginToRelayPacket
import app.relay.packet.RelayLoginResultPacket
import app.relay.packet.RelayResponse
import app.relay.packet.ResultOfRelayLoginPacket
import channels.ConnectionException
import channels.ConnectionFailureException
import channels.PacketSocket
import channels.Throttle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger
import net.quavotia.NetworkException
import net.quavotia.SocketErrorKind
import netview.avframe.NvtPacket
import netview.avframe.fromPacket
import netview.avframe.toPacket
import packet.LastWillPacket
import packet.Packet
import packet.PacketType
import protocol.cmd.CmdMessage
import streaming.CallType
import streaming.ChannelConnectionErrorCode
import streaming.ChannelEventPublisher
import streaming.ChannelInfoSink
import streaming.ChannelNotAuthenticatedException
import streaming.ChannelNotConnectedException
import streaming.AudioChannelInfo
import streaming.ExtraChannelInfo
import streaming.MediaChannelInfo
import streaming.MediaSink
import streaming.QualitySink
import streaming.RelayClientApi
import streaming.SelectChannelInfo
import streaming.VideoChannelInfo
import bytes.ByteBuilder
import util.DebugFlags
import kotlin.coroutines.coroutineContext

// Relay channel client. Drives channel auth and the realtime CMD/media stream,
// exposing events through a [ChannelEventPublisher].
class RelayClient(
    private val name: String,
    private val hostName: String,
    private val port: Int,
    private val tlsPort: Int,
    private val username: String,
    private val ticket: String,
    private val callType: CallType,
    private val listener: ChannelEventPublisher? = null,
    private val readTimeoutMs: Long = 20000L
) : RelayClientApi {

    /**
     * Set to true only in authenticate when the login result is accepted, and set back to false by
     * disconnect; connect does not touch it.
     */
    private var authenticated = false

    /**
     * Each field holds the latest info of its kind and is replaced whenever a command unit with
     * code 3 carries one; video and audio values feed Frame.fromPacket and are null until first
     * received.
     */
    private var videoChannelInfo: VideoChannelInfo? = null
    private var audioChannelInfo: AudioChannelInfo? = null
    private var dataChannelInfo: ExtraChannelInfo? = null

    /**
     * Sent once by disconnect before the socket is closed, if a packet was set.
     */
    private var lastWill: LastWillPacket? = null
    /**
     * Reset by connect and set by disconnect before closing, so that startStreaming returns
     * quietly when the read loop fails because of that close.
     */
    private var disconnecting = false

    /**
     * dataSink and qualitySink are called from handleCommands under socketMutex; mediaSink is
     * assigned by startStreaming and called without the lock.
     */
    private var dataSink: ChannelInfoSink? = null
    private var qualitySink: QualitySink? = null
    private var mediaSink: MediaSink? = null

    private val socketMutex = Mutex()

    /**
     * Built only when the debug flag enables TLS; connect sets it to null after a connection
     * error, so from then on the socket getter yields plainSocket.
     */
    private var tlsSocket: PacketSocket? = if (DebugFlags.isTlsEnabled) {
        PacketSocket(
            hostName,
            tlsPort,
            readTimeoutMs,
            20000L,
            true,
            listener?.channelId
        )
    } else null

    /**
     * Always constructed, and used whenever tlsSocket is null; it differs from the TLS socket in
     * port and boolean flag.
     */
    private val plainSocket = PacketSocket(
        hostName,
        port,
        readTimeoutMs,
        20000L,
        false,
        listener?.channelId
    )

    /**
     * Property initializers above run before this block, so both sockets are already constructed
     * when a non-positive timeout throws IllegalArgumentException here.
     */
    init {
        require(readTimeoutMs > 0) { "rwTimeoutMs must be > 0!" }
    }

    /**
     * Evaluated on every access, so clearing tlsSocket switches all later calls to the plain
     * socket.
     */
    private val socket: PacketSocket get() = tlsSocket ?: plainSocket
    override val isConnected: Boolean get() = socket.isConnected()

    // Socket I/O

    private suspend fun handleCommands(cmd: CmdMessage) {
        // Each unit is classified by queue, falling back to ack when queue is null; if both are
        // null it lands in the unrecognized branch.
        cmd.cmdUnits.forEach { unit ->
            Logger.debug("[$name] Received CMD: ${unit.toJsonString()}", tag = RelayClient::class.simpleName)
            when (unit.queue ?: unit.ack) {
                3 -> {
                    // A null parse result skips the unit; each parsed info is stored by type, then
                    // published to the listener and the data sink in that order.
                    MediaChannelInfo.parse(unit)?.forEach { info ->
                        Logger.info("[$name] Received channel info. $info", tag = RelayClient::class.simpleName)
                        when (info) {
                            is VideoChannelInfo -> videoChannelInfo = info
                            is AudioChannelInfo -> audioChannelInfo = info
                            is ExtraChannelInfo -> dataChannelInfo = info
                        }
                        listener?.publishTransfer(info)
                        socketMutex.withLock { dataSink?.onTransfer(info) }
                    }
                }

                11 -> {
                    // Only the first payload's int value is used; a null or empty payload list or
                    // a null value means nothing is forwarded.
                    unit.payloads?.takeIf { it.isNotEmpty() }?.get(0)?.intValue?.let { quality ->
                        listener?.onErrorCode(quality)
                        socketMutex.withLock { qualitySink?.onErrorCode(quality) }
                    }
                }

                15 -> {
                    Logger.verbose("[$name] Received a heart beat pkt.", tag = RelayClient::class.simpleName)
                }

                else -> {
                    Logger.verbose("[$name] Received an unrecognized CMD. RawData: ${unit.toJsonString()}", tag = RelayClient::class.simpleName)
                }
            }
        }
    }

    private suspend fun handleMediaData(packet: NvtPacket) {
        Logger.verbose("[$name] Received a media data. ${Json.encodeToString(packet.header)}", tag = RelayClient::class.simpleName)

        // A null result drops the packet without notifying anyone; audio and video parameters are
        // null until matching channel info has arrived.
        val frame = Frame.fromPacket(
            packet,
            frameIndex = videoChannelInfo?.firstFrameUTCSec,
            sampleRate = audioChannelInfo?.sampleRate,
            sampleSize = audioChannelInfo?.sampleSize,
            channelCount = audioChannelInfo?.channels
        ) ?: return

        // The raw payload byte count goes to both receivers alongside the decoded frame.
        val payloadSize = packet.payload.size
        listener?.onFrame(frame, payloadSize)
        mediaSink?.onFrame(frame, payloadSize)
    }

    private suspend fun handlePacket(packet: Packet) {
        // CMD bytes are decoded into a command message and Data bytes into a media packet; other
        // types are handled below or logged.
        when (packet.header.pktType) {
            PacketType.CMD.value -> handleCommands(CmdMessage.fromBytes(packet.data))
            PacketType.Data.value -> handleMediaData(NvtPacket.parse(packet.data))

            // The notice may carry channel info, which goes through handleCommands so the stored
            // info fields are updated before the listener and sink hear of the start.
            PacketType.RelayStartTransferNotify.value -> {
                if (packet.data.isNotEmpty()) {
                    Logger.info("[$name] Received start transfer notification with channelInfo.", tag = RelayClient::class.simpleName)
                    handleCommands(RelayResponse.parse(packet.data))
                } else {
                    Logger.info("[$name] Received start transfer notification without channelInfo.", tag = RelayClient::class.simpleName)
                }
                listener?.onTransferStart()
                mediaSink?.onTransferStart()
            }

            // The socket is closed directly instead of through disconnect, so no last-will packet
            // is sent and neither authenticated nor disconnecting is changed.
            PacketType.RelayStopTransferNotify.value -> {
                val result = ResultOfRelayLoginPacket.parse(packet.data)
                Logger.info("[$name] Stop relay transfer for reason: ${result.resultCode}", tag = RelayClient::class.simpleName)
                listener?.onStopReason(result.resultCode)
                mediaSink?.onStopReason(result.resultCode)
                socket.disconnect()
            }

            else -> {
                Logger.warning("[$name] Received unknown packet. type: ${packet.header.pktType}  payloadSize: ${packet.header.payloadSize}", tag = RelayClient::class.simpleName)
            }
        }
    }

    /**
     * Logs and publishes the error; the precondition checks call it just before throwing.
     */
    private fun reportError(code: ChannelConnectionErrorCode, message: String) {
        Logger.error("[$name] onError: code:${code.name}, msg:$message")
        listener?.publishProtocolError(code, message)
    }

    // Channel lifecycle

    override suspend fun connect(): Boolean {
        // An open socket makes this return false without reconnecting.
        if (socket.isConnected()) {
            Logger.warning("[$name] The channel has already been connected!", tag = RelayClient::class.simpleName)
            return false
        }
        // Cleared so that read failures in the new session are reported again.
        disconnecting = false
        var connected = false
        // If the first attempt throws a connection exception, tlsSocket is dropped and the plain
        // socket is tried; that retry runs outside runCatching, so its own exception propagates.
        // Other exceptions are logged and the result stays false.
        runCatching {
            Logger.info("[$name] Start socket connection", tag = RelayClient::class.simpleName)
            connected = socket.connect()
        }.onFailure { e ->
            when (e) {
                is ConnectionException, is ConnectionFailureException -> {
                    tlsSocket = null
                    connected = socket.connect()
                }
                else -> Logger.info("[$name] Socket connect failed, err: ${e.stackTraceToString()}", tag = RelayClient::class.simpleName)
            }
        }
        return connected
    }

    override suspend fun disconnect(): Boolean {
        if (!socket.isConnected()) return false
        // runCatching is inline, so the return inside yields the socket's disconnect result
        // directly; any exception, for example while sending the last will, clears authenticated
        // and ends in false.
        runCatching {
            lastWill?.also {
                Logger.info("[$name] Sending last will packet ${it::class.simpleName}", tag = RelayClient::class.simpleName)
                socket.sendCommand(it)
            }
            // Set before the close so the receive loop, which fails when the socket shuts, sees
            // it.
            disconnecting = true
            return socket.disconnect().also { authenticated = false }
        }.onFailure { e ->
            Logger.error("[$name] Failed to disconnect connection. cause: $e", tag = RelayClient::class.simpleName)
            authenticated = false
        }
        return false
    }

    /**
     * Both checks report the error and then throw; the request is published to the listener before
     * the command is sent, and the send result is returned.
     */
    override suspend fun requestChannelInfo(request: SelectChannelInfo): Boolean {
        if (!socket.isConnected()) {
            reportError(ChannelConnectionErrorCode.ConnectionError, "Request channel info before connected!")
            throw ChannelNotConnectedException()
        }
        if (!authenticated) {
            reportError(ChannelConnectionErrorCode.AuthenticationFailed, "Request channel info is not permitted!")
            throw ChannelNotAuthenticatedException()
        }
        listener?.publishSelectChannel(request)
        return socket.sendCommand(CmdMessage(listOf(request.toRequest())))
    }

    override suspend fun startStreaming(videoSink: MediaSink) {
        if (!socket.isConnected()) {
            reportError(ChannelConnectionErrorCode.ConnectionError, "Start streaming before connected!")
            throw ChannelNotConnectedException()
        }
        if (!authenticated) {
            reportError(ChannelConnectionErrorCode.AuthenticationFailed, "Start streaming is not permitted!")
            throw ChannelNotAuthenticatedException()
        }

        // Stored before reading starts so media frames and start/stop notices reach this sink.
        mediaSink = videoSink

        runCatching {
            // Suspends while each incoming packet is handled in turn; a normal end of
            // receivePackets returns normally.
            socket.receivePackets { handlePacket(it) }
        }.onFailure { e ->
            if (e is CancellationException || disconnecting) return
            Logger.error("[$name] Failed to read pkt. cause: $e ", tag = RelayClient::class.simpleName)
            reportError(ChannelConnectionErrorCode.ConnectionError, "Exception occurs when receiving packets: ${e.message}!")
            // Other failures are reported and rethrown as not-connected, carrying the original
            // message or an empty one.
            throw ChannelNotConnectedException(e.message ?: "")
        }
    }

    override fun setInfoHandler(sink: ChannelInfoSink) {
        dataSink = sink
    }

    override fun setLastWillPacket(packet: LastWillPacket) {
        lastWill = packet
    }

    override fun setCmdHandler(sink: QualitySink) {
        qualitySink = sink
    }

    /**
     * Sends an media(video/audio/data) packet with media frame, it converts the input media frame [frame] to network packet and send to callee.
     *
     * @param frame
     * @return Boolean Indicates whether the data is sent successfully or not.
     */
    override suspend fun sendMediaPacket(frame: Frame): Boolean {
        // Unlike the other operations, failed preconditions here return false instead of throwing.
        if (!socket.isConnected()) {
            Logger.warning("[$name] The channel has not been connected yet.", tag = RelayClient::class.simpleName)
            return false
        }
        if (!authenticated) {
            Logger.warning("[$name] The channel has not completed authentication.", tag = RelayClient::class.simpleName)
            return false
        }

        // A frame that cannot be converted returns false. The body is the header bytes followed by
        // the payload, sized exactly: a 24-byte header and 1000-byte payload give a 1024-byte
        // buffer.
        val mediaPacket = frame.toPacket() ?: return false
        val headerBytes = mediaPacket.header.toBytes()
        val packet = Packet(
            PacketType.Data.value,
            data = ByteBuilder(headerBytes.size + mediaPacket.payload.size).run {
                append(headerBytes)
                append(mediaPacket.payload)
                toByteArray()
            }
        )

        // Returns the socket's send result; only successful sends are logged.
        return socket.sendMessage(packet).also { success ->
            if (success) {
                Logger.verbose("[$name] A media packet was successfully sent. ${Json.encodeToString(packet.header)}", tag = RelayClient::class.simpleName)
            }
        }
    }

    override suspend fun authenticate(): Boolean{
        // Throws without calling reportError, unlike requestChannelInfo and startStreaming.
        if (!socket.isConnected()) {
            throw ChannelNotConnectedException()
        }

        Logger.info("[$name] Sending auth info to device.", tag = RelayClient::class.simpleName)
        listener?.publishAuthenticationStart("Vendor.Relay")
        // A failed send returns false at once, without waiting for a reply.
        val sent = socket.sendCommand(LoginToRelayPacket(username, ticket, callType.value))
        if (!sent) {
            return false
        }

        Logger.verbose("[$name] The auth info was sent successfully.", tag = RelayClient::class.simpleName)
        Logger.verbose("[$name] Waiting for auth result...", tag = RelayClient::class.simpleName)

        runCatching {
            // Reset whenever a packet arrives, so the timeout counts from the last received packet
            // or from the start of the wait.
            val readTimeoutThrottle = Throttle(readTimeoutMs)
            while (coroutineContext.isActive) {
                val packet = socket.readPacket()

                // Checked after every read, so a closed socket ends the wait with false even if a
                // packet was returned.
                if (!socket.isConnected()) {
                    Logger.info("[$name] Read packet failed, socket closed!", tag = RelayClient::class.simpleName)
                    return false
                }

                if (packet == null) {
                    // With no packet for the whole timeout, the session is disconnected and a
                    // timeout is thrown; onFailure below catches it and returns false. Otherwise
                    // the loop polls every 5 ms.
                    if (readTimeoutThrottle.isIntervalElapsed()) {
                        disconnect()
                        throw NetworkException(SocketErrorKind.TimeoutIO)
                    }
                    delay(5)
                    continue
                } else {
                    readTimeoutThrottle.reset()
                }

                // Only a login result ends the wait; any other packet read here is logged and
                // discarded, never dispatched.
                if (packet.header.pktType == PacketType.ResultOfRelayLogin.value) {
                    val authResult = RelayLoginResultPacket.parse(packet.data)
                    return if (authResult.accepted) {
                        authenticated = true
                        Logger.info("[$name] Authentication is successful.", tag = RelayClient::class.simpleName)
                        listener?.publishAuthenticationSuccess()
                        true
                    } else {
                        Logger.error("[$name] Authentication failed. reasonCode: ${authResult.code}", tag = RelayClient::class.simpleName)
                        false
                    }
                } else {
                    Logger.warning("[$name] Received unknown packet. type: ${packet.header.pktType}  payloadSize: ${packet.header.payloadSize}", tag = RelayClient::class.simpleName)
                }
            }
        }.onFailure {
            Logger.error("[$name] Authentication failed. reason: ${it.message}", tag = RelayClient::class.simpleName)
            // Every failure closes the socket; cancellation is rethrown and any other error yields
            // false.
            socket.disconnect()
            if (it is CancellationException) throw it
            return false
        }
        // Reached only when the loop ends because the coroutine is no longer active.
        return false
    }
}
