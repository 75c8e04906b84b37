/*
 * Runs one LAN media channel over a StreamSocket: it connects, authenticates with a JSON command,
 * then streams media in both directions. The expected order is connect, then authenticate, then
 * receiveLoop, sendMediaPacket or requestChannelInfo; those last three check the socket and the
 * authenticated flag first. Incoming command batches reach onReceived, which caches audio and
 * video channel info and forwards status values. onMediaData uses that cached info to decode
 * frames for the monitor and the sink. awaitConnection sets readerStopped before it disconnects,
 * so the receive loop treats the resulting failure as a normal stop.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer

/**
 * The listener must be non-null, because init dereferences it with !! even though the other
 * methods use safe calls on it.
 */
class LanChannel(
    private val logTag: String,
    private val host: String,
    private val port: Int,
    private val userName: String,
    private val password: String,
    slowNetwork: Boolean,
    private val listener: ChannelMonitor?
) : MediaConnection {
    /**
     * Set to true only when authenticate gets a code-1 response, and cleared by awaitConnection;
     * it gates sending, streaming and info requests.
     */
    private var authenticated = false
    /**
     * When true, receiveLoop returns quietly instead of reporting an error; connect resets it to
     * false.
     */
    private var readerStopped = false
    /**
     * Both caches are filled from channel-info commands and read by onMediaData; until info
     * arrives, they pass nulls to the decoder.
     */
    private var streamInfo: AudioChannelInfo? = null
    private var videoParams: VideoChannelInfo? = null
    private val socket: StreamSocket
    /**
     * Serializes the calls from onReceived to the registered status and channel listeners.
     */
    private val lock = Mutex()
    private var statusListener: IntValueListener? = null
    private var channelListener: ChannelInfoListener? = null
    private var mediaSink: MediaSink? = null

    init {
        val channelId = listener!!.channelId
        // Both timeouts are 6000 ms on a slow network and 3000 ms otherwise.
        val connectionTimeout = if (slowNetwork) 6000L else 3000L
        val responseTimeout = if (slowNetwork) 6000L else 3000L
        socket = StreamSocket(host, port, connectionTimeout, responseTimeout, false, channelId, 80)
        Diagnostics.validate(host, userName, password)
    }

    /**
     * Returns false when not connected; otherwise it returns the result of disconnect.
     */
    override suspend fun awaitConnection(): Boolean =
        if (!socket.isConnected()) false
        else {
            // This must come before disconnect, which can make the running runWithSocket throw, so
            // the catch in receiveLoop sees the stop as intentional.
            readerStopped = true
            val r = socket.disconnect()
            authenticated = false
            r
        }

    override fun setChannelListener(channelListener: StreamSession) {
        this.channelListener = channelListener
    }

    /**
     * Returns false with a warning instead of reconnecting an already connected socket.
     */
    override suspend fun connect(): Boolean {
        if (socket.isConnected()) {
            Log2.warn(
                LanChannel::class.java,
                StringFormat.join("[", logTag, "] The channel has already been connected!"),
                null,
                2
            )
            return false
        }
        readerStopped = false
        return socket.connect()
    }

    /**
     * Blocks inside runWithSocket, handing each received batch to onReceived until the socket
     * fails or the coroutine is cancelled.
     */
    override suspend fun receiveLoop(sink: MediaSink) {
        if (!socket.isConnected()) {
            // Reports the error to the monitor before throwing, so it is told even when the caller
            // swallows the exception.
            listener?.reportError(ErrorResponse(requireNotNull(listener).channelId, ErrorDetails.ConnectionError, "Start streaming before connected!"))
            throw ChannelNotAuthenticatedException()
        }
        if (!authenticated) {
            listener?.reportError(ErrorResponse(requireNotNull(listener).channelId, ErrorDetails.AuthenticationFailed, "Start streaming is not permitted!"))
            throw AuthenticationFailedException()
        }
        mediaSink = sink
        try {
            listener?.startStream()
            mediaSink?.start()
            socket.runWithSocket { onReceived(it) }
        } catch (t: Throwable) {
            listener?.stopStream(null)
            mediaSink?.stopStream(null)
            if (t is CancellationException || readerStopped) return
            val cause = ExceptionFormatter.format(t)
            Log2.error(
                LanChannel::class.java,
                CaptureSessionUtils.concat("[", logTag, "] Failed to read pkt. cause: ", cause),
                null,
                2
            )
            listener?.reportError(ErrorResponse(requireNotNull(listener).channelId, ErrorDetails.ConnectionError, StringFormat.join("Exception occurs when receiving packets: ", t.message, "!")))
            throw ChannelNotAuthenticatedException(t.message)
        }
    }

    override fun isConnected(): Boolean = socket.isConnected()

    /**
     * Unlike receiveLoop, this returns false instead of throwing when not connected or not
     * authenticated, or when encoding yields null.
     */
    override suspend fun sendMediaPacket(sample: MediaSample): Boolean {
        if (!socket.isConnected()) {
            Log2.warn(
                LanChannel::class.java,
                StringFormat.join("[", logTag, "] The channel has not been connected yet."),
                null,
                2
            )
            return false
        }
        if (!authenticated) {
            Log2.warn(
                LanChannel::class.java,
                StringFormat.join("[", logTag, "] The channel has not completed authentication."),
                null,
                2
            )
            return false
        }
        val frame = SampleCodec.encodeSample(sample) ?: return false
        val body = frame.body
        val header = frame.header.toBytes()
        val messageType = MessageType.Data.getValue()
        // The buffer is sized exactly to hold the header followed by the body; for example, a
        // 12-byte header and a 100-byte body make a 112-byte packet.
        val writer = ByteArrayWriter(header.size + body.size)
        writer.append(header)
        writer.append(body)
        val packet = EncodedPacket(messageType, writer.toByteArray())
        val sent = socket.send(packet)
        if (sent) {
            val packetHeader = packet.header
            Log2.info(
                CaptureSessionUtils.concat("[", logTag, "] A media packet was successfully sent. ", JsonFormat.encode(ChannelConfigPayload.serializer(), packetHeader)),
                2,
                LanChannel::class.java
            )
        }
        return sent
    }

    override suspend fun authenticate(): Boolean {
        if (!socket.isConnected()) {
            throw ChannelNotAuthenticatedException()
        }
        Log2.debug(
            LanChannel::class.java,
            LogHelper,
            StringFormat.join("[", logTag, "] Sending auth info to device."),
            2
        )
        listener?.setSource("Acme.Lan")
        // The clock value in milliseconds, divided by 1000 and truncated to Int.
        val time = (RandomIdGenerator.currentTimeMillis(true) / 1000L).toInt()
        // Parameters go in a fixed order: user name, time, password, host, port.
        val params = ListFactory.fromArray(
            CommandParamFactory.ofString(userName),
            CommandParamFactory.ofInt(time),
            CommandParamFactory.ofString(password),
            CommandParamFactory.ofString(host),
            CommandParamFactory.ofInt(port)
        )
        // A single CommandPayload is wrapped in a list, so it is sent as a one-element JSON array
        // encoded as UTF-8.
        val payrawData = ListFactory.singleton(CommandPayload(1, 1, params))
        val messageType = MessageType.CMD.getValue()
        val serializer = CommandPayload.serializer()
        val encoded = JsonFormat.encode(ListSerializer(serializer), payrawData).toByteArray(Charsets.UTF_8)
        if (!socket.send(EncodedPacket(messageType, encoded))) {
            return false
        }
        LogHelper.verbose(
            2,
            StringFormat.join("[", logTag, "] The auth info was sent successfully."),
            LanChannel::class.simpleName
        )
        Log2.info(
            StringFormat.join("[", logTag, "] Waiting for auth result..."),
            2,
            LanChannel::class.java
        )
        return try {
            // The 15-second window is measured across the polling loop below.
            val timer = ResponseTimer(15000L)
            while (true) {
                val received = socket.startReceiving()
                // A null means nothing arrived; the loop polls every 10 ms until the timer
                // expires.
                if (received == null) {
                    if (timer.isExpired()) {
                        // On timeout it disconnects and clears the authenticated flag; the
                        // FailureException thrown next is caught below and turned into false.
                        awaitConnection()
                        throw FailureException(FailureReason.TimeoutIO)
                    }
                    Delay.pause(10)
                    continue
                }
                // Any incoming packet restarts the timeout window.
                if (timer.started) {
                    timer.started = false
                    timer.startTime = 0L
                }
                // Only packets whose header version equals the CMD type are parsed; data packets
                // that arrive during authentication are dropped.
                if (received.header.version != MessageType.CMD.getValue()) {
                    continue
                }
                val payload = StringMatcher.toText(received.payload)
                val commands = JsonFormat.decode(ListSerializer(serializer), payload)
                // The first response with code 1 ends the wait; other codes are ignored, and
                // waiting continues until the timer expires.
                for (response in commands) {
                    if (response.code == 1) {
                        authenticated = true
                        LogHelper.info(
                            LogHelper,
                            "[$logTag] Authentication is successful.",
                            LanChannel::class.simpleName,
                            2
                        )
                        listener?.onAuthenticated()
                        return true
                    }
                }
            }
        } catch (t: Throwable) {
            LogHelper.error(
                2,
                null,
                CaptureSessionUtils.concat("[", logTag, "] Authentication failed. reason: ", t.message),
                LanChannel::class.simpleName
            )
            // Every failure, including a JSON decode error, closes the socket; cancellation is
            // rethrown only after that close.
            socket.disconnect()
            if (t is CancellationException) throw t
            false
        }
    }

    override fun setStatusListener(statusListener: IntValueListener) {
        this.statusListener = statusListener
    }

    /**
     * Has the same preconditions and error reporting as receiveLoop; the monitor is notified
     * before the request is sent.
     */
    override suspend fun requestChannelInfo(request: ChannelInfoRequest): Boolean {
        if (!socket.isConnected()) {
            listener?.reportError(ErrorResponse(requireNotNull(listener).channelId, ErrorDetails.ConnectionError, "Request channel info before connected!"))
            throw ChannelNotAuthenticatedException()
        } else if (!authenticated) {
            listener?.reportError(ErrorResponse(requireNotNull(listener).channelId, ErrorDetails.AuthenticationFailed, "Request channel info is not permitted!"))
            throw AuthenticationFailedException()
        }
        listener?.notifyChannelInfoRequest(request)
        val payrawData = ListFactory.singleton(request.toPayload())
        val messageType = MessageType.CMD.getValue()
        val encoded = JsonFormat.encode(ListSerializer(CommandPayload.serializer()), payrawData)
            .toByteArray(Charsets.UTF_8)
        return socket.send(EncodedPacket(messageType, encoded))
    }

    suspend fun onReceived(batch: IncomingPacketBatch) {
        for (command in batch.commands) {
            val cmd1 = command.code.toString()
            val cmd2 = command.type.toString()
            Log2.debug(LanChannel::class.java, LogHelper, "[$logTag] Received CMD: $cmd1/$cmd2", 2)
            // Dispatches on the command code and falls back to the type when the code is null.
            when (command.code ?: command.type) {
                3 -> {
                    // A command whose infos cannot be parsed is skipped without affecting the rest
                    // of the batch.
                    val validChannelInfos = ChannelInfoParser.parseChannelInfos(command) ?: continue
                    for (info in validChannelInfos) {
                        Log2.info("[$logTag] Received channel info. $info", 2, LanChannel::class.java)
                        // Only audio and video infos are cached; generic infos are still forwarded
                        // to the monitor and the channel listener.
                        when (info) {
                            is AudioChannelInfo -> streamInfo = info
                            is VideoChannelInfo -> videoParams = info
                            is GenericChannelInfo -> {}
                        }
                        listener?.onChannelInfo(info)
                        lock.withLock {
                            channelListener?.onMediaChanged(info)
                        }
                    }
                }

                11 -> {
                    // A command with null or empty params, or a null first value, is skipped; the
                    // first param's value becomes the status.
                    if (command.params?.isEmpty() == true) continue
                    val status = command.params?.get(0)?.value?.toInt() ?: continue
                    listener?.onValueChanged(status)
                    lock.withLock {
                        statusListener?.onValueChanged(status)
                    }
                }

                // Heartbeat commands are only logged and change no state.
                15 -> Log2.info(
                    StringFormat.join("[", logTag, "] Received a heart beat pkt."),
                    2,
                    LanChannel::class.java
                )

                else -> Log2.info(
                    CaptureSessionUtils.concat("[", logTag, "] Received an unrecognized CMD. RawData: ", command.rawData()),
                    2,
                    LanChannel::class.java
                )
            }
        }
    }

    /**
     * Uses the latest cached stream and video info, so frames that arrive before any channel info
     * are decoded with null parameters.
     */
    suspend fun onMediaData(frame: FrameResult) {
        val frameHeader = frame.header
        val headerJson = JsonFormat.encode(ScanState.serializer(), frameHeader)
        Log2.info(
            CaptureSessionUtils.concat("[", logTag, "] Received a media data. ", headerJson),
            2,
            LanChannel::class.java
        )
        val timestamp = streamInfo?.timestamp
        val width = videoParams?.width
        val height = videoParams?.height
        val fps = videoParams?.fps
        // When decoding yields null, the frame is dropped silently; otherwise the same sample and
        // body size go to the monitor and then the sink.
        val sample = SampleCodec.decodeSample(frame, timestamp, width, height, fps, 4) ?: return
        listener?.deliverFrame(sample, frame.body.size)
        mediaSink?.deliverFrame(sample, frame.body.size)
    }
}
