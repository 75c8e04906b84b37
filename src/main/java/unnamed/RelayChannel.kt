/*
 * Runs one relay media session over a StreamSocket, using a secure socket when a global flag asks
 * for one and falling back to the plain one if the secure connect fails. Callers are expected to
 * go connect, then authenticate, then startStreaming, sendMedia or requestChannelInfo, and finally
 * disconnect. The authenticated flag gates the later calls, and the closing flag separates a
 * requested shutdown from a read failure. Incoming packets are routed by header type in
 * handlePacket, and command batches go on to dispatchCommands. Channel info from those commands is
 * kept in audioInfo and videoInfo and later shapes media frame decoding.
 */
package unnamed

import android.util.Log
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

/**
 * port and securePort are only used to build the two sockets. listener.sessionId is cast to String
 * in several places, so a non-String session id throws ClassCastException as soon as the object is
 * constructed.
 */
class RelayChannel(
    private val logTag: String,
    private val deviceId: String,
    port: Int,
    securePort: Int,
    private val authToken: String,
    private val authType: String,
    private val authType2: PlaybackAction,
    private val listener: ChannelEventListener,
) : MediaConnection {

    // 普通通道的连接
    private val socket = StreamSocket(
        deviceId,
        port,
        20000L,
        20000L,
        false,
        listener.sessionId as String,
        64,
    )

    /**
     * Set back to null by connect after a ConnectFailure, and from then on the plain socket
     * carries all traffic for this instance.
     */
    private var secureSocket: StreamSocket? = if (AgoraFlags.useSecurePort) {
        StreamSocket(
            deviceId,
            securePort,
            20000L,
            20000L,
            true,
            listener.sessionId as String,
            64,
        )
    } else {
        null
    }

    /**
     * This is evaluated on every call rather than cached, so once secureSocket is cleared, every
     * later read, send and close switches to the plain socket.
     */
    private fun getActiveSocket(): StreamSocket = secureSocket ?: socket

    private var stateListener: IntValueListener? = null

    private var dataListener: DataListener? = null

    private var mediaSink: MediaSink? = null

    override fun isConnected() = getActiveSocket().isConnected()

    /**
     * The StreamSession is stored in the DataListener field and only receives channel info, from
     * dispatchCommands.
     */
    override fun setDataListener(listener: StreamSession) {
        dataListener = listener
    }

    override fun setStateListener(listener: IntValueListener) {
        stateListener = listener
    }

    /**
     * Set to true by disconnect just before closing and reset by connect. startStreaming reads it
     * to tell a requested close apart from a read failure.
     */
    private var closing: Boolean = false

    /**
     * Held only while calling stateListener and dataListener from dispatchCommands. The setters
     * assign those fields without taking it.
     */
    private val sendLock = Mutex()
    /**
     * Only a successful login result in authenticate sets this. It is cleared in disconnect's
     * finally block, but not when disconnect returns early because the socket is already down.
     */
    private var authenticated = false

    /**
     * Both hold the latest info received through command 3, and handleMediaData reads them to
     * decode frames. They stay null until such a command arrives.
     */
    var audioInfo: AudioChannelInfo? = null
        private set
    var videoInfo: VideoChannelInfo? = null
        private set

    /**
     * If set, disconnect sends this packet before closing the socket.
     */
    var lastWill: LastWillPacket? = null

    private suspend fun dispatchCommands(batch: CommandBatch) {
        batch.list.forEach { item ->
            LogHelper.verbose(
                2,
                "[$logTag] Received CMD: ${item.raw()}",
                RelayChannel::class.simpleName
            )
            // The command field wins and type is used only when command is null. For example,
            // command null with type 3 goes to the channel-info branch.
            when (item.command ?: item.type) {
                11 -> {
                    // Only the first parameter is used, and a null or empty params list skips the
                    // item silently. The primary listener is told before the state listener.
                    item.params?.takeIf { it.isNotEmpty() }?.get(0)?.value?.let { value ->
                        val code = value.toInt()
                        listener.onStateChanged(code)
                        sendLock.withLock {
                            stateListener?.onStateChanged(code)
                        }
                    }
                }
                3 -> {
                    // A null result from fromCommand means the item produces no callbacks.
                    val channelInfo = ChannelInfo.fromCommand(item)
                    channelInfo?.forEach {
                        LogExt.log(
                            RelayChannel::class.java,
                            LogHelper.VERBOSE_INSTANCE,
                            "[${logTag}] Received channel info. $it",
                            2,
                        )
                        // ErrorChannelInfo leaves the stored audio and video info untouched but is
                        // still forwarded to both listeners.
                        when (it) {
                            is AudioChannelInfo -> {
                                audioInfo = it
                            }
                            is VideoChannelInfo -> {
                                videoInfo = it
                            }
                            is ErrorChannelInfo -> {
                            }
                        }
                        listener.onChannelInfo(it)
                        sendLock.withLock {
                            dataListener?.onChannelInfo(it)
                        }
                    }
                }
                // Heartbeats are only logged, and no reply is sent.
                15 -> {
                    LogExt.debug("[$logTag] Received a heart beat pkt.", 2, RelayChannel::class.java)
                }
                else -> {
                    LogExt.debug("[$logTag] Received an unrecognized CMD. RawData: ${item.raw()}", 2, RelayChannel::class.java)
                }
            }
        }
    }

    private fun reportError(code: ErrorDetails, msg: String) {
        LogHelper.log(
            Log.ERROR,
            null,
            "[$logTag] onError: code:${code.name}, msg:$msg",
            null
        )
        // The ErrorResponse always carries this channel's session id, so the receiver can tell
        // which session failed.
        listener.onError(
            ErrorResponse(
                listener.sessionId as String,
                code,
                msg,
            )
        )
    }

    private suspend fun handlePacket(packet: EncodedPacket) {
        val header = packet.header
        val payload = packet.payload
        // header.version is used as the message type here.
        when(header.version) {
            MessageType.CMD.value -> {
                val command = StringUtil.decode(payload)
                // The payload must be a JSON array of CommandItem. Malformed JSON throws out of
                // the read callback, and startStreaming then handles it.
                val list = Json.decodeFromString(ListSerializer(CommandItem.serializer()), command)
                dispatchCommands(CommandBatch(0, list))
            }
            MessageType.Data.value -> {
                val frame = MdspDataPacket.parse(payload)
                handleMediaData(frame)
            }
            MessageType.RelayStartTransferNotify.value -> {
                // An empty payload means no channel info. Otherwise the info is dispatched first,
                // so audioInfo and videoInfo are already updated before the transfer-started
                // callbacks run.
                if (payload.isEmpty()) {
                    LogExt.log(
                        RelayChannel::class.java,
                        LogHelper.VERBOSE_INSTANCE,
                        "[$logTag] Received start transfer notification without channelInfo.",
                        2,
                    )
                } else {
                    LogHelper.info(
                        LogHelper.VERBOSE_INSTANCE,
                        "[$logTag] Received start transfer notification with channelInfo.",
                        RelayChannel::class.simpleName,
                        2,
                    )

                    val list = Json.decodeFromString(ListSerializer(CommandItem.serializer()), StringUtil.decode(payload))
                    dispatchCommands(CommandBatch(0, list))
                }
                listener.onTransferStarted()
                mediaSink?.onTransferStarted()
            }
            MessageType.RelayStopTransferNotify.value -> {
                val parsed = Json.decodeFromString(SessionContainer.serializer(), StringUtil.decode(payload))
                // Only the first element is read, as an int. An empty items list throws
                // NoSuchElementException.
                val code = parsed.items.first().jsonPrimitive.int
                val reason = StopReason(code, 2)
                LogHelper.info(
                    LogHelper.VERBOSE_INSTANCE,
                    "[$logTag] Stop relay transfer for reason: $code",
                    RelayChannel::class.simpleName,
                    2,
                )
                listener.onTransferStopped(code)
                // The sink gets reason.code, which is the same code passed to the listener on the
                // line above.
                mediaSink?.onTransferStopped(reason.code)
                // Closing the socket here ends the session from the device side. closing is not
                // set, unlike in disconnect.
                getActiveSocket().close()
            }
            else -> {
                LogExt.warn(
                    RelayChannel::class.java,
                    "[$logTag] Received unknown packet. type: ${header.version}  payloadSize: ${header.payloadSize}",
                    null,
                    2,
                )
            }
        }
    }

    private suspend fun handleMediaData(frame: FrameResult) {
        LogExt.debug(
            "[${logTag}] Received a media data. ${Json.encodeToString(FrameHeader.serializer(), frame.header)}",
            2,
            RelayChannel::class.java
        )
        // Takes a snapshot of the property for this call. The video fields are read straight from
        // videoInfo.
        val audioInfo = audioInfo
        // Any info not yet received is passed as null. A null decode result drops the frame
        // without notifying anyone.
        MessagePacket.decodeFrame(
            frame,
            audioInfo?.timeBase,
            videoInfo?.width,
            videoInfo?.height,
            videoInfo?.frameRate,
            4,
        )?.let {
            // The reported size is the raw frame body length, not the size of the decoded result.
            val dataSize = frame.body.size
            listener.onMediaData(it, dataSize)
            mediaSink?.onMediaData(it, dataSize)
        }
    }

    /**
     * This throws when the socket is down instead of returning false. onAuthStarted fires before
     * the send, so it fires even if the send then fails.
     */
    private suspend fun sendAuthInfo(): Boolean {
        if (!getActiveSocket().isConnected()) {
            throw ChannelNotAuthenticatedException()
        }
        val deviceType = "Acme.Relay"
        LogExt.log(
            RelayChannel::class.java,
            LogHelper.VERBOSE_INSTANCE,
            "[$logTag] Sending auth info to device.",
            2,
        )
        listener.onAuthStarted(deviceType)
        val packet = AuthTicket(authToken, authType, authType2.value)
        val result = getActiveSocket().sendPacket(packet.toPacket())
        if (!result) {
            return false
        }
        LogHelper.debug(
            2,
            "[$logTag] The auth info was sent successfully.",
            RelayChannel::class.simpleName
        )
        return true
    }

    /**
     * Polls the socket every 5 ms until a login result arrives. A false result from the send
     * returns false at once, without reading anything.
     */
    override suspend fun authenticate(): Boolean {
        val result = sendAuthInfo()
        if (!result) {
            return false
        }
        LogExt.debug("[$logTag] Waiting for auth result...", 2, RelayChannel::class.java)
        try {
            // The 20000 ms deadline applies to waiting for a packet, and expiry ends the wait.
            val readTimeout = ReadTimeout(20000L)
            while (true) {
                // A cancelled coroutine returns false here instead of throwing.
                if (!coroutineContext.isActive) {
                    return false
                }
                val incomingPkt = getActiveSocket().readPacket()
                if (!getActiveSocket().isConnected()) {
                    LogHelper.info(
                        LogHelper.VERBOSE_INSTANCE,
                        "[$logTag] Read packet failed, socket closed!",
                        RelayChannel::class.simpleName,
                        2,
                    )
                    return false
                }
                if (incomingPkt == null) {
                    // On expiry, the FailureException is caught by the catch block below. That
                    // block closes the socket again and returns false, so callers see false and
                    // not the exception.
                    if (readTimeout.isExpired()) {
                        disconnect()
                        throw FailureException(FailureReason.TimeoutIO)
                    } else {
                        delay(5)
                        continue
                    }
                }
                val header = incomingPkt.header
                // A packet arrived, so the read timeout starts over
                if (readTimeout.running) {
                    readTimeout.running = false
                    readTimeout.startTime = 0L
                }
                // This filter for avoiding receive Notify messages before the auth result
                if (header.version == MessageType.ResultOfRelayLogin.value) {
                    val infoPkt = Json.decodeFromString(
                        SessionContainer.serializer(),
                        StringUtil.decode(incomingPkt.payload)
                    )
                    // Fewer than two items throws IllegalArgumentException, which the catch below
                    // turns into a false result.
                    if (infoPkt.items.size < 2) {
                        throw IllegalArgumentException()
                    }
                    // Item 0 is the success flag and item 1 the reason code. For example, [true,
                    // 0] authenticates, while [false, 5] logs reason 5 and returns false with the
                    // socket left open.
                    val success = infoPkt.items[0].jsonPrimitive.boolean
                    val reasonCode = infoPkt.items[1].jsonPrimitive.int
                    if (success) {
                        authenticated = true
                        LogHelper.info(
                            LogHelper.VERBOSE_INSTANCE,
                            "[$logTag] Authentication is successful.",
                            RelayChannel::class.simpleName,
                            2,
                        )
                        listener.onAuthSucceeded()
                        return true
                    }
                    LogHelper.log(
                        2,
                        null,
                        "[$logTag] Authentication failed. reasonCode: $reasonCode",
                        RelayChannel::class.simpleName,
                    )
                    return false
                }
                // Any other packet type read before the login result is logged and discarded. It
                // is not buffered for startStreaming.
                LogHelper.warn(
                    "[$logTag] Received unknown packet. type: ${header.version}  payloadSize: ${header.payloadSize}",
                    2,
                    RelayChannel::class.simpleName,
                    null
                )
            }
        } catch (t: Throwable) {
            // Cancellation is rethrown so the caller's coroutine cancels normally. Every other
            // error closes the socket and returns false.
            if (t is CancellationException) {
                throw t
            }
            LogHelper.log(
                2,
                null,
                "[$logTag] Authentication failed. reason: ${t.message}",
                RelayChannel::class.simpleName,
            )
            getActiveSocket().close()
            return false
        }
    }

    override suspend fun connect(): Boolean {
        // Connecting twice is reported only as false, not as an error.
        if (getActiveSocket().isConnected()) {
            LogExt.warn(
                RelayChannel::class.java,
                "[${logTag}] The channel has already been connected!",
                null,
                2,
            )
            return false
        }
        closing = false
        return try {
            LogHelper.info(LogHelper.VERBOSE_INSTANCE, "[$logTag] Start socket connection", RelayChannel::class.simpleName, 2)
            getActiveSocket().connect()
        }catch (t: Throwable) {
            // Only ConnectFailure triggers the fallback: the secure socket is dropped and the
            // plain socket is tried once. Any exception from that retry escapes connect uncaught,
            // and any other exception type simply yields false.
            val ignore = t is ConnectFailure
            if (!ignore) {
                LogExt.log(RelayChannel::class.java, LogHelper.VERBOSE_INSTANCE, "[$logTag] Socket connect failed, err: ${t.toLogString()}", 2)
                false
            } else {
                // Something wrong with secure port, use normal
                secureSocket = null
                return getActiveSocket().connect()
            }
        }
    }

    override suspend fun disconnect(): Boolean {
        if (!getActiveSocket().isConnected()) {
            return false
        }
        try {
            // The last-will send result is ignored, and closing still proceeds if the send fails.
            lastWill?.let {
                LogHelper.info(LogHelper.VERBOSE_INSTANCE, "[$logTag] Sending last will packet ${it::class.simpleName}", RelayChannel::class.simpleName, 2)
                getActiveSocket().sendPacket(it.toPacket())
            }
            // This is set before close so that the read loop's resulting exception is swallowed in
            // startStreaming rather than reported.
            closing = true
            return getActiveSocket().close()
        } catch (ex: Throwable) {
            LogHelper.log(2, null, "[$logTag] Failed to disconnect connection. cause: $ex", RelayChannel::class.simpleName)
        } finally {
            authenticated = false
        }
        return false
    }

    /**
     * The sink is stored before reading starts, so transfer and media callbacks reach it. A read
     * error while closing is set, or a cancellation, ends streaming quietly. Any other error is
     * reported and rethrown as ChannelNotAuthenticatedException carrying the original message.
     */
    override suspend fun startStreaming(sink: MediaSink) {
        if (!getActiveSocket().isConnected()) {
            reportError(
                ErrorDetails.ConnectionError,
                "Start streaming before connected!",
            )
            // A missing connection also throws ChannelNotAuthenticatedException, not a
            // connection-specific type.
            throw ChannelNotAuthenticatedException()
        }
        if (!authenticated) {
            reportError(
                ErrorDetails.AuthenticationFailed,
                "Start streaming is not permitted!",
            )
            throw AuthenticationFailedException()
        }
        mediaSink = sink
        return try {
            getActiveSocket().startReading { packet -> handlePacket(packet) }
        } catch (t: Throwable) {
            if (t !is CancellationException && !closing) {
                LogExt.error(
                    RelayChannel::class.java,
                    "[$logTag] Failed to read pkt. cause: $t ",
                    null,
                    2,
                )
                reportError(ErrorDetails.ConnectionError, "Exception occurs when receiving packets: ${t.message}!")
                throw ChannelNotAuthenticatedException(t.message)
            } else Unit
        }
    }

    /**
     * Unlike startStreaming and requestChannelInfo, this reports an unmet precondition with false
     * instead of throwing. It also returns false when encodeFrame yields null.
     */
    override suspend fun sendMedia(frame: MediaFrame): Boolean {
        if (!getActiveSocket().isConnected()) {
            LogExt.warn(
                RelayChannel::class.java,
                "[${logTag}] The channel has not been connected yet.",
                null,
                2,
            )
            return false
        }
        if (!authenticated) {
            LogExt.warn(
                RelayChannel::class.java,
                "[${logTag}] The channel has not completed authentication.",
                null,
                2,
            )
            return false
        }
        val dataFrame = MessagePacket.encodeFrame(frame) ?: return false
        val body = dataFrame.body
        val header = dataFrame.header.toBytes()
        val packet = sendDataPacket(header, body)
        val success = getActiveSocket().sendPacket(packet)
        if (success) {
            LogExt.debug(
                "[$logTag] A media packet was successfully sent. " +
                        Json.encodeToString(PacketHeader.serializer(), packet.header),
                2,
                RelayChannel::class.java
            )
        }
        return success
    }

    /**
     * Despite its name, this only builds the packet: the header bytes followed by the payload in
     * one exactly sized buffer. For example, a 12-byte header and a 100-byte payload give a
     * 112-byte body with the Data type.
     */
    private fun sendDataPacket(
        header: ByteArray,
        payload: ByteArray,
        version: Int = MessageType.Data.value,
    ): EncodedPacket {
        val bytes = payload.size + header.size
        val writer = ByteArrayWriter(bytes, 1)
        writer.append(header)
        writer.append(payload)
        return EncodedPacket(version, writer.toByteArray())
    }

    /**
     * The listener is notified before the send, so it hears about the request even if the send
     * fails. The request goes out as a one-element JSON command array, the same format
     * handlePacket decodes for CMD. Any reply arrives later through the read loop as command 3.
     */
    override suspend fun requestChannelInfo(request: ChannelInfoRequest): Boolean {
        if (!getActiveSocket().isConnected()) {
            reportError(ErrorDetails.ConnectionError, "Request channel info before connected!")
            throw ChannelNotAuthenticatedException()
        }
        if (!authenticated) {
            reportError(ErrorDetails.AuthenticationFailed, "Request channel info is not permitted!")
            throw AuthenticationFailedException()
        }
        listener.onChannelInfoRequested(request)
        val items = listOf(request.toCommand())
        val type = MessageType.CMD.value
        val batch = Json.encodeToString(ListSerializer(CommandItem.serializer()), items)

        return getActiveSocket().sendPacket(EncodedPacket(
            type,
            StringUtil.encode(batch)
        ))
    }
}
