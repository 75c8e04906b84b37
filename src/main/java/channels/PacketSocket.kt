/*
 * Keeps one framed TCP or TLS connection to a host and port, writing packets to it and reading
 * packets from it as a 16-byte header followed by a payload. connect opens the socket and its two
 * byte channels on a private thread pool. sendMessage writes under sendMutex. receivePackets runs
 * a read loop that calls readPacket and queues each packet, while a second coroutine pops packets
 * and passes them to the caller's handler. The connection and channel fields are shared state that
 * disconnect clears under a ReentrantLock, and both loops stop once isConnected turns false.
 */
package channels

import bytes.ByteBuilder
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.close
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.writeFully
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger
import logging.simpleClassName
import net.quavotia.HostPort
import net.quavotia.NetworkException
import net.quavotia.SocketErrorKind
import packet.Header
import packet.LastWillPacket
import packet.Packet
import socket.SocketConnection
import socket.SocketFactory
import socket.connect

/**
 * readTimeout (ms) is both the socket's read timeout and the idle interval after which
 * receivePackets gives up. connectTimeout (ms) bounds the whole of connect, including opening both
 * channels.
 */
class PacketSocket(
    private val hostName: String,
    private val port: Int,
    private val readTimeout: Long = 15_000,
    private val connectTimeout: Long = 10_000,
    private val useTls: Boolean = false,
    socketName: String? = null,
) : Connection {

    private val name = socketName ?: "$hostName:$port"
    private val logTag = "[$socketName][AStreamSocket]"

    private var connection: SocketConnection? = null
    private var readChannel: ByteReadChannel? = null
    private var writeChannel: ByteWriteChannel? = null
    /**
     * One scratch buffer for both header and payload, rewritten by every readPacket call, so those
     * calls must not overlap; its size matches the payload limit in readPacket.
     */
    private val buffer = ByteArray(1024000)
    /**
     * A blocking lock, so that the non-suspending disconnect and isConnected can guard the
     * connection and channel fields.
     */
    private val lock = ReentrantLock()
    /**
     * These five threads are shared by connect, sending and reading. A thread idle for a second
     * ends and the next call starts one again, so a socket that is let go holds none.
     */
    private val socketDispatcher: ExecutorCoroutineDispatcher =
        ScheduledThreadPoolExecutor(5) { Thread(it, "acme.socket").apply { isDaemon = true } }
            .apply { setKeepAliveTime(1, TimeUnit.SECONDS); allowCoreThreadTimeOut(true) }.asCoroutineDispatcher()
    private val exceptionHandler = ExceptionHandler()
    /**
     * Holds packets that have been read but not yet handled. ArrayDeque is not thread-safe, so
     * every access goes through mutex, and the queue has no bound.
     */
    private val packetQueue = ArrayDeque<Packet>()
    private val mutex = Mutex()
    /**
     * Lets each write finish before the next one starts, so the bytes of two packets never
     * interleave on the stream.
     */
    private val sendMutex = Mutex()

    // 错误消息关键字 -> 匹配时是否忽略大小写
    private val tlsErrorMessages = mapOf(
        "SSL" to false,
        "TLS" to false,
        "X509" to false,
        "RCA" to false,
        "certification" to true,
        "Unknown hash and sign type" to false,
        "Hostname not verified" to false,
        "Server cipher suite" to false,
    )

    /**
     * Returns false without reconnecting while an open connection exists; a null connection counts
     * as not open. Any failure, including connectTimeout expiring, clears the partial connection
     * and returns false. Errors that isTlsError recognizes are rethrown as
     * ConnectionFailureException instead.
     */
    override suspend fun connect(): Boolean {
        return withContext(socketDispatcher) {
            if (connection?.isClosed() == false) {
                return@withContext false
            }
            try {
                if (useTls) {
                    Logger.info(
                        "Connecting to $hostName:$port with TLS",
                        tag = this.simpleClassName()
                    )
                } else {
                    Logger.info("Connecting to $hostName:$port", tag = this.simpleClassName())
                }
                withTimeout(connectTimeout) {
                    connection = SocketFactory.connect(
                        socketDispatcher,
                        HostPort(hostName, port),
                    ) {
                        timeout = readTimeout
                        keepAlive = false
                        tls = useTls
                        dispatcher = socketDispatcher
                    }
                    connection?.let {
                        readChannel = it.openReadChannel()
                        // The true argument is Ktor's autoFlush, so each writeFully in sendMessage
                        // is flushed without an explicit flush call.
                        writeChannel = it.openWriteChannel(true)
                    }
                    Logger.info("Connected to $hostName:$port", tag = this.simpleClassName())
                    true
                }
            } catch (e: Throwable) {
                connection?.close()
                connection = null
                Logger.error(
                    "Failed to connect to $hostName:$port. cause: ${e.stackTraceToString()}",
                    tag = this.simpleClassName()
                )
                if (e.isTlsError()) {
                    throw ConnectionFailureException(e.message, e)
                }
                return@withContext false
            }
        }
    }

    /**
     * Suspends until both loops end. The handler runs on the launched child, so a slow handler
     * does not stall reading. An exception from readPacket or the idle timeout leaves
     * coroutineScope, which also cancels the child.
     */
    override suspend fun receivePackets(handler: suspend (packet: Packet) -> Unit) {
        coroutineScope {
            launch {
                Logger.info("Socket $hostName:$port start to handle packets.")
                while (isActive && isConnected()) {
                    // The mutex is held only for the pop and never across the handler, so the
                    // reader can keep queueing while a packet is being handled.
                    val packet = mutex.withLock {
                        packetQueue.removeFirstOrNull()
                    }
                    packet?.let {
                        handler(packet)
                    } ?: run {
                        delay(5L)
                    }
                }
                Logger.info("Socket $hostName:$port stop handling packets.")
            }

            Logger.info("Socket $hostName:$port start to read packets.")

            val throttle = Throttle(readTimeout)
            while (isActive && isConnected()) {
                // readPacket reads at most one packet; null means none was available. Once the
                // throttle reports that readTimeout (15000 ms by default) has elapsed with no
                // packet, the socket is closed and TimeoutIO is thrown.
                val packet = readPacket()
                if (packet == null) {
                    if (throttle.isIntervalElapsed()) {
                        disconnect()
                        throw NetworkException(SocketErrorKind.TimeoutIO)
                    } else {
                        delay(5L)
                    }
                    continue
                }
                throttle.reset()

                mutex.withLock {
                    packetQueue.addLast(packet)
                }
            }

            Logger.info("Socket $hostName:$port stop reading packets.")
        }
    }

    override suspend fun sendCommand(command: LastWillPacket): Boolean {
        return sendMessage(command.toPacket())
    }

    /**
     * Returns true only when the whole encoded packet was written. A missing connection or
     * channel, a closed channel, or any exception while encoding or writing gives false rather
     * than throwing.
     */
    override suspend fun sendMessage(packet: Packet): Boolean {
        return withContext(socketDispatcher + exceptionHandler) {
            sendMutex.withLock {
                // A local copy, so the null check and the write use the same channel even if
                // disconnect clears the field in the meantime.
                val writeChannel = writeChannel
                try {
                    if (connection == null || writeChannel == null) {
                        return@withContext false
                    }
                    if (writeChannel.isClosedForWrite &&
                        writeChannel.closedCause == null
                    ) {
                        writeChannel.closedCause
                            ?.let {
                                Logger.error(
                                    "Socket already closed. cause:$it",
                                    tag = this.simpleClassName()
                                )
                            }
                            ?: Logger.error("Socket already closed.", tag = this.simpleClassName())
                        // Clearing the field makes later sends return false at the null check.
                        this@PacketSocket.writeChannel = null
                        return@withContext false
                    }

                    val bytes = packet.toBytes()

                    writeChannel.writeFully(bytes)
                } catch (e: Throwable) {
                    Logger.error("Failed to sendPacket. cause: $e", tag = this.simpleClassName())
                    return@withContext false
                }
            }
            true
        }
    }

    /**
     * A second call finds no connection and returns false without logging. The write channel is
     * closed, while the read channel is only cleared from its field.
     */
    override fun disconnect(): Boolean {
        lock.withLock {
            connection ?: return false

            connection?.close()
            connection = null

            readChannel = null
            writeChannel?.let {
                it.close()
            }
            writeChannel = null
        }
        Logger.info("Disconnected from $hostName:$port", tag = logTag)
        return true
    }

    /**
     * Reads exactly one frame into buffer from offset 0, so the payload overwrites the header
     * bytes once the header is parsed. Returns null if there is no connection, the read channel is
     * closed, or the coroutine is cancelled before the header is complete. A bad header or an
     * oversized payload disconnects and throws ConnectionException.
     */
    override suspend fun readPacket(): Packet? {
        return withContext(socketDispatcher + exceptionHandler) {
            val readChannel = lock.withLock {
                readChannel
            }

            if (connection == null ||
                readChannel == null ||
                !readChannel.isOpenForRead() ||
                !coroutineContext.isActive
            ) {
                return@withContext null
            }

            Logger.verbose("Parsing packet header.", tag = this.simpleClassName())

            // 尝试读取完整的头部数据（固定 16 字节）
            var totalBytesRead = 0
            // readAvailable may return fewer bytes than asked for, so the loop adds them up. For
            // example, reads of 10 and then 6 bytes fill offsets 0 to 15, and the second call asks
            // for 16 - 10 = 6 bytes.
            while (totalBytesRead < 16 && coroutineContext.isActive) {
                val bytesRead = readChannel.readAvailable(
                    buffer,
                    totalBytesRead,
                    16 - totalBytesRead
                )
                // A result of -1 means the peer closed the stream. The exception leaves
                // receivePackets' read loop and ends it.
                if (bytesRead == -1) { // 已达到流末尾
                    readChannel.closedCause?.let {
                        Logger.error("Socket already closed. cause:$it", tag = this.simpleClassName())
                    } ?: Logger.error("Socket already closed.", tag = this.simpleClassName())
                    throw ConnectionStateException("Socket already closed.")
                }

                totalBytesRead += bytesRead
            }

            // 如果未读取到完整的头部数据，返回 null
            if (totalBytesRead < 16) {
                return@withContext null
            }

            // 解析头部
            val header = try {
                Header.parse(buffer).also {
                    Logger.verbose("Parsed header: ${Json.encodeToString(it)}", tag = this.simpleClassName())
                }
            } catch (e: IllegalStateException) {
                Logger.error("Illegal packet header.", tag = this.simpleClassName())
                disconnect()
                throw ConnectionException("Illegal packet header.")
            }

            // 检查 payloadSize
            val payloadSize = header.payloadSize
            // The limit equals buffer's size, so 1023999 passes and 1024000 is rejected, which
            // keeps the payload reads inside buffer.
            if (payloadSize >= 1024000) {
                Logger.error("Illegal packet payload size: $payloadSize", tag = this.simpleClassName())
                disconnect()
                throw ConnectionException("Illegal packet payload size: $payloadSize")
            }

            // 读取负载数据
            var payloadBytesRead = 0
            // This loop does not check isActive between reads, unlike the header loop. A
            // payloadSize of 0 skips the loop and gives an empty payload.
            while (payloadBytesRead < payloadSize) {
                val bytesRead = readChannel.readAvailable(
                    buffer,
                    payloadBytesRead,
                    payloadSize - payloadBytesRead
                )
                if (bytesRead == -1) { // 已达到流末尾
                    readChannel.closedCause?.let {
                        Logger.error("Socket already closed. cause:$it", tag = this.simpleClassName())
                    } ?: Logger.error("Socket already closed.", tag = this.simpleClassName())
                    throw ConnectionStateException("Socket already closed.")
                }

                payloadBytesRead += bytesRead
            }

            // 组装数据包
            val payloadByteBuilder = ByteBuilder(payloadSize)
            payloadByteBuilder.append(buffer, 0, payloadSize)
            Packet(header, payloadByteBuilder.toByteArray())
        }
    }

    override fun isConnected(): Boolean {
        lock.withLock {
            return connection?.isClosed() == false
        }
    }

    /**
     * A null receiver or a null message returns false before the class check. After that, the
     * class's simple name is compared as a string, then each keyword is searched for in the
     * message, with the map value turning on case-insensitive matching. For example,
     * "Certification failed" matches the certification entry.
     */
    private fun Throwable?.isTlsError(): Boolean {
        val message = this?.message ?: return false
        if (this::class.simpleName == "TLSException") {
            return true
        }
        if (tlsErrorMessages.isEmpty()) {
            return false
        }
        return tlsErrorMessages.any { (tlsError, fullMatch) ->
            message.contains(tlsError, ignoreCase = fullMatch)
        }
    }

    /**
     * Logs under logTag any exception handed to it in the contexts of sendMessage and readPacket.
     */
    private inner class ExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.error("Uncaught socket exception: $exception", tag = logTag)
        }
    }

}
