/*
 * Runs one LAN session with a device over a packet socket: it connects, authenticates with a
 * command message, requests channels, and then streams media in both directions. The call order is
 * connect, then authenticate, then requestChannelInfo or sendMediaPacket, then startStreaming. The
 * authenticated flag gates every step after authenticate, and disconnect clears it. While
 * streaming, startStreaming suspends inside socket.receivePackets, and dispatchPacket routes each
 * incoming packet by type. Command packets update the stored channel info and notify the handlers,
 * and data packets become Frames for the listener and the media sink. Errors go to the optional
 * listener through reportError before the matching exception is thrown.
 */
package app.lan

import java.util.concurrent.CancellationException
import app.media.frame.Frame
import bytes.ByteBuilder
import channels.Connection
import channels.PacketSocket
import channels.Throttle
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger
import netview.avframe.NvtPacket
import netview.avframe.fromPacket
import netview.avframe.toPacket
import net.quavotia.NetworkException
import net.quavotia.SocketErrorKind
import packet.LastWillPacket
import packet.Packet
import packet.PacketType
import protocol.cmd.CmdMessage
import streaming.AudioChannelInfo
import streaming.ChannelConnectionErrorCode
import streaming.ChannelEventPublisher
import streaming.ChannelInfoSink
import streaming.ChannelNotAuthenticatedException
import streaming.ChannelNotConnectedException
import streaming.ExtraChannelInfo
import streaming.MediaChannelInfo
import streaming.MediaSink
import streaming.QualitySink
import streaming.RelayClientApi
import streaming.SelectChannelInfo
import streaming.VideoChannelInfo
import time.Clock

/**
 * 连接到设备
 *
 *
 * 连接成功之后需要发送鉴权信息
 *
 */
internal class LanConnection(
    private val name: String,
    private val hostName: String,
    private val port: Int,
    private val secKey: String,
    private val username: String,
    private val encrypted: Boolean,
    private val listener: ChannelEventPublisher? = null,
    private val authTimeout: Long? = null,
    connectTimeout: Long? = null,
    private val socket: Connection = PacketSocket(
        hostName, port,
        authTimeout ?: if (encrypted) 6 * 1000 else 3 * 1000,
        connectTimeout ?: if (encrypted) 6 * 1000 else 3 * 1000,
        socketName = listener?.channelId,
    )
) : RelayClientApi {

    /**
     * Only authenticate sets this, when it receives an ack of 1, and disconnect clears it.
     * requestChannelInfo, startStreaming and sendMediaPacket all refuse to run while it is false.
     */
    private var authenticated = false
    /**
     * The latest channel info of each kind from a type-3 command. A newer entry of the same kind
     * replaces the old one, and handleMediaData reads these to build frames.
     */
    private var mediaInfo: VideoChannelInfo? = null
    private var deviceInfo: AudioChannelInfo? = null
    private var streamInfo: ExtraChannelInfo? = null
    /**
     * If set, disconnect sends this packet before it closes the socket.
     */
    var lastWill: LastWillPacket? = null
        private set
    /**
     * True only between disconnect and the next connect. It lets startStreaming treat the read
     * failure caused by its own disconnect as a normal stop.
     */
    private var disconnecting = false
    private var infoHandler: ChannelInfoSink? = null
    private var cmdHandler: QualitySink? = null
    private var mediaSink: MediaSink? = null
    /**
     * Serializes the calls into infoHandler and cmdHandler from handleCmdPacket.
     */
    private val mutex = Mutex()

    /**
     * 建立连接
     * @return 连接状态是否为已连接
     */
    override suspend fun connect(): Boolean {
        // A second connect on a live socket is refused with false, so it never opens a new socket.
        if (socket.isConnected()) {
            Logger.warning(
                "[$name] The channel has already been connected!",
                tag = LanConnection::class.simpleName
            )
            return false
        }
        // Clearing the flag here means read failures in the new session are reported and thrown
        // again.
        disconnecting = false
        return socket.connect()
    }

    /**
     * 断开连接
     * @return 是否断开
     */
    override suspend fun disconnect(): Boolean {
        // Returns false when the socket is already closed, so calling this twice does nothing and
        // sends no last will.
        if (!socket.isConnected()) {
            return false
        }

        // The last will must go out while the socket is still open, so it is sent before the flag
        // is set and the socket is closed.
        lastWill?.let {
            Logger.debug(
                "[$name] Sending last will packet " + it::class.simpleName,
                tag = LanConnection::class.simpleName
            )
            socket.sendCommand(it)
        }

        disconnecting = true
        return socket.disconnect().also {
            // The flag is cleared whatever socket.disconnect returns, so a failed close still
            // requires authenticating again.
            authenticated = false
        }
    }

    /**
     * 告诉设备选择需要推流的媒体
     * @param info 选择的媒体信息
     */
    override suspend fun requestChannelInfo(info: SelectChannelInfo): Boolean {
        // Connection is checked before authentication, so a closed socket always reports
        // ConnectionError even if a session was authenticated earlier.
        if (!socket.isConnected()) {
            reportError(
                ChannelConnectionErrorCode.ConnectionError,
                "Request channel info before connected!",
            )
            throw ChannelNotConnectedException()
        }

        if (!authenticated) {
            reportError(
                ChannelConnectionErrorCode.AuthenticationFailed,
                "Request channel info is not permitted!",
            )
            throw ChannelNotAuthenticatedException()
        }

        // The listener hears about the selection before the command is written, even if
        // sendCommand then returns false.
        listener?.publishSelectChannel(info)
        // info 封装为 CmdMessage 之后，通过协议接口调用写入 socket
        return socket.sendCommand(CmdMessage(listOf(info.toRequest())))
    }

    /**
     * 开始传输媒体数据
     * @param sink 媒体数据输出
     */
    override suspend fun startStreaming(sink: MediaSink) {
        if (!socket.isConnected()) {
            reportError(
                ChannelConnectionErrorCode.ConnectionError,
                "Start streaming before connected!",
            )
            throw ChannelNotConnectedException()
        }

        if (!authenticated) {
            reportError(
                ChannelConnectionErrorCode.AuthenticationFailed,
                "Start streaming is not permitted!",
            )
            throw ChannelNotAuthenticatedException()
        }

        // Stored before the callbacks so that the catch block below can also notify this sink.
        mediaSink = sink
        try {
            listener?.onTransferStart()
            mediaSink?.onTransferStart()

            // Suspends for the whole stream, and each packet is handled in order by dispatchPacket
            // before the next one is read.
            socket.receivePackets { dispatchPacket(it) }
        } catch (e: Throwable) {
            listener?.onStopReason(null)
            mediaSink?.onStopReason(null)

            // Cancellation and failures caused by our own disconnect end the stream quietly. Any
            // other failure is logged, reported and rethrown as ChannelNotConnectedException.
            if (e !is CancellationException && !disconnecting) {
                Logger.error(
                    "[$name] Failed to read pkt. cause: ${e.stackTraceToString()}",
                    tag = LanConnection::class.simpleName
                )
                reportError(
                    ChannelConnectionErrorCode.ConnectionError,
                    "Exception occurs when receiving packets: ${e.message}!",
                )
                throw ChannelNotConnectedException(e.message ?: "")
            }
        }
    }

    override fun setInfoHandler(handler: ChannelInfoSink) {
        infoHandler = handler
    }

    /**
     * 设置遗愿包
     */
    override fun setLastWillPacket(packet: LastWillPacket) {
        lastWill = packet
    }

    /**
     * 设置网络质量监听器
     */
    override fun setCmdHandler(handler: QualitySink) {
        cmdHandler = handler
    }

    /**
     * 发送媒体包
     * @param frame 媒体帧
     */
    override suspend fun sendMediaPacket(frame: Frame): Boolean {
        // Unlike the request methods, sending media never throws on a missing connection or
        // authentication. It returns false instead.
        if (!socket.isConnected()) {
            Logger.warning(
                "[$name] The channel has not been connected yet.",
                tag = LanConnection::class.simpleName
            )
            return false
        }

        if (!authenticated) {
            Logger.warning(
                "[$name] The channel has not completed authentication.",
                tag = LanConnection::class.simpleName
            )
            return false
        }

        // A frame that cannot be turned into a packet is dropped with false.
        val nvtPacket = frame.toPacket() ?: return false

        val headerBytes = nvtPacket.header.toBytes()
        // The Data packet body is the serialized header followed directly by the payload, and the
        // builder is sized to their combined length exactly.
        val packet = Packet(
            type = PacketType.Data.value,
            data = ByteBuilder(headerBytes.size + nvtPacket.payload.size).apply {
                append(headerBytes)  // 追加包头
                append(nvtPacket.payload)  // 追加负载数据
            }.toByteArray()
        )

        return socket.sendMessage(packet).also {
            if (it) {
                Logger.verbose(
                    "[$name] A media packet was successfully sent. " +
                            Json.encodeToString(packet.header),
                    tag = LanConnection::class.simpleName
                )
            }
        }
    }

    /**
     * 发送鉴权信息，等待设备回复鉴权消息，鉴权成功之后返回。
     * @return 鉴权结果
     */
    override suspend fun authenticate(): Boolean {
        if (!socket.isConnected()) {
            throw ChannelNotConnectedException()
        }

        Logger.debug(
            "[$name] Sending auth info to device.",
            tag = LanConnection::class.simpleName
        )

        // Clock.now() divided by 1000 and truncated to Int. For example, 1700000000123 becomes
        // 1700000000.
        val timestamp = (Clock.now() / 1000).toInt()
        listener?.publishAuthenticationStart("Examplecam.Lan")
        // 获取鉴权信息，然后包装为 CmdMessage 发送到设备
        val sent = AacTrack.buildAuthInfo(
            secKey = secKey,
            hostName = hostName,
            port = port,
            username = username,
            timestamp = timestamp
        ).let {
            socket.sendCommand(CmdMessage(listOf(it)))
        }
        // A failed write of the auth command returns false at once, without waiting and without
        // closing the socket.
        if (!sent) {
            return false
        }

        Logger.verbose(
            "[$name] The auth info was sent successfully.",
            tag = LanConnection::class.simpleName
        )
        Logger.verbose(
            "[$name] Waiting for auth result...",
            tag = LanConnection::class.simpleName
        )

        // 持续接收数据，直到鉴权成功；超时未收到数据则断开并抛出超时异常
        try {
            // With authTimeout null, this wait lasts 15000 ms, while the socket was built with
            // 3000 ms, or 6000 ms when encrypted. Any packet received resets the throttle, so
            // unrelated traffic extends the wait.
            Throttle(authTimeout ?: 15 * 1000).let { throttle ->
                var packet = socket.readPacket()

                while (true) {
                    // No packet yet: the loop polls every 10 ms until the throttle interval has
                    // passed since the last packet.
                    if (packet == null) {
                        if (throttle.isIntervalElapsed()) {
                            // On timeout this closes the session, sending the last will if one is
                            // set, and then leaves the loop to throw TimeoutIO.
                            disconnect()
                            break
                        } else {
                            delay(10)
                        }
                    } else {
                        // Only CMD packets are inspected. Data or other packets received now are
                        // discarded after resetting the timer.
                        throttle.reset()

                        // 如果收到的数据是 CMD 类型
                        if (packet.header.pktType == PacketType.CMD.value) {
                            // Each unit in the command is checked. An ack of 1 in any unit
                            // succeeds, and units without an ack or with any other ack are
                            // skipped.
                            CmdMessage.fromBytes(packet.data).let {
                                it.cmdUnits.forEach { cmd ->
                                    // 有满足某种条件的数据
                                    if (cmd.hasAck) {
                                        // 且条件是整形1
                                        if (cmd.ack == 1) {
                                            // 就认为鉴权成功，并且返回鉴权结果
                                            authenticated = true
                                            Logger.debug(
                                                "[$name] Authentication is successful.",
                                                tag = LanConnection::class.simpleName
                                            )
                                            listener?.publishAuthenticationSuccess()
                                            // forEach is inline, so this return leaves
                                            // authenticate itself with true.
                                            return true
                                        }
                                    }
                                }
                            }
                        }
                    }
                    packet = socket.readPacket()
                }

                throw NetworkException(SocketErrorKind.TimeoutIO)
            }
        } catch (e: Throwable) {
            Logger.error(
                "[$name] Authentication failed. reason: ${e.message}",
                tag = LanConnection::class.simpleName
            )
            // This runs for every failure, including the timeout path, where disconnect() has
            // already closed the socket. Cancellation then goes on to the caller.
            socket.disconnect()
            // Cancellation is rethrown after the cleanup, and every other failure becomes false.
            if (e is CancellationException) throw e
            return false
        }
    }

    /**
     * Reads the socket's state, not the authenticated flag.
     */
    override val isConnected: Boolean
        get() = socket.isConnected()

    /**
     * Each unit is handled on its own, so one message can carry a heartbeat, channel info and a
     * quality code together.
     */
    private suspend fun handleCmdPacket(cmd: CmdMessage) {
        cmd.cmdUnits.forEach { info ->
            Logger.debug(
                "[$name] Received CMD: ${info.ack}/${info.queue}",
                tag = LanConnection::class.simpleName
            )
            // The ack value decides the case when present, and queue is used only when ack is
            // null. For example, ack null with queue 3 is handled as channel info.
            when (info.ack ?: info.queue) {
                15 -> {
                    Logger.verbose(
                        "[$name] Received a heart beat pkt.",
                        tag = LanConnection::class.simpleName
                    )
                }
                3 -> {
                    // A null parse result skips the unit. Each parsed channel is stored, then sent
                    // to the listener, then to the info handler.
                    MediaChannelInfo.parse(info)?.forEach { ch ->
                        Logger.verbose(
                            "[$name] Received channel info. $ch",
                            tag = LanConnection::class.simpleName
                        )
                        when (ch) {
                            is VideoChannelInfo -> mediaInfo = ch
                            is AudioChannelInfo -> deviceInfo = ch
                            is ExtraChannelInfo -> streamInfo = ch
                        }

                        listener?.publishTransfer(ch)
                        mutex.withLock {
                            infoHandler?.onTransfer(ch)
                        }
                    }
                }
                11 -> {
                    // Only the first payload's integer is used. A null or empty payload list, or a
                    // first payload without an int value, produces no callback.
                    info.payloads?.takeIf { it.isNotEmpty() }?.get(0)?.intValue?.let { quality ->
                        listener?.onErrorCode(quality)
                        mutex.withLock {
                            cmdHandler?.onErrorCode(quality)
                        }
                    }
                }
                else -> {
                    Logger.verbose(
                        "[$name] Received an unrecognized CMD. RawData: ${info.toJsonString()}",
                        tag = LanConnection::class.simpleName
                    )
                }
            }
        }
    }

    /**
     * Until a type-3 command has supplied channel info, the timestamp base and audio parameters
     * passed here are null.
     */
    private suspend fun handleMediaData(packet: NvtPacket) {
        Logger.verbose(
            "[$name] Received a media data. " +
                    Json.encodeToString(packet.header),
            tag = LanConnection::class.simpleName
        )
        // packet 经过转换得到 Frame
        Frame
            .fromPacket(
                packet,
                mediaInfo?.firstFrameUTCSec,
                sampleRate = deviceInfo?.sampleRate,
                sampleSize = deviceInfo?.sampleSize,
                channelCount = deviceInfo?.channels
            )?.let { frame ->
                val dataBytes = packet.payload.size

                // The byte count is the payload size alone, without the frame header. A frame that
                // fails to convert is dropped without callbacks.
                listener?.onFrame(frame, dataBytes)
                mediaSink?.onFrame(frame, dataBytes)
            }
    }

    /**
     * Runs inside startStreaming's receive loop, so any exception from parsing ends the stream
     * through its catch block.
     */
    private suspend fun dispatchPacket(packet: Packet) {
        when (packet.header.pktType) {
            PacketType.CMD.value -> handleCmdPacket(CmdMessage.fromBytes(packet.data))
            PacketType.Data.value -> handleMediaData(NvtPacket.parse(packet.data))
            else -> Logger.warning(
                "[$name] Received unknown packet. type: ${packet.header.pktType}  payloadSize: ${packet.header.payloadSize}",
                tag = LanConnection::class.simpleName
            )
        }
    }

    /**
     * Only notifies the listener and does nothing without one. The callers throw the matching
     * exception themselves.
     */
    internal fun reportError(error: ChannelConnectionErrorCode, message: String) {
        listener?.publishProtocolError(error, message)
    }
}
