package socket

import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.isClosed
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.network.tls.tls
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import net.quavotia.HostPort

/**
 * Opens TCP connections (TLS on request) through ktor's socket library.
 */
object SocketFactory

/** The options a caller sets on a connection before it opens. */
class SocketOptions {
    var timeout: Long = Long.MAX_VALUE
    var keepAlive: Boolean = false
    var tls: Boolean = false
    var dispatcher: CoroutineContext = Dispatchers.IO
}

/** One open connection; closing it also closes its selector. */
class SocketConnection(private val selector: SelectorManager, private val socket: Socket) {
    fun openReadChannel(): ByteReadChannel = socket.openReadChannel()

    fun openWriteChannel(autoFlush: Boolean): ByteWriteChannel = socket.openWriteChannel(autoFlush)

    fun isClosed(): Boolean = socket.isClosed

    fun close() {
        socket.close()
        selector.close()
    }
}

/**
 * Connects to [address]; with `tls` set the connection is wrapped in a TLS session that runs in
 * [context].
 */
suspend fun SocketFactory.connect(
    context: CoroutineContext,
    address: HostPort,
    configure: SocketOptions.() -> Unit
): SocketConnection {
    val options = SocketOptions().apply(configure)
    val selector = SelectorManager(options.dispatcher)
    try {
        var socket: Socket = aSocket(selector).tcp().connect(address.hostname, address.port) {
            socketTimeout = options.timeout
            keepAlive = options.keepAlive
        }
        if (options.tls) {
            socket = socket.tls(context)
        }
        return SocketConnection(selector, socket)
    } catch (e: Throwable) {
        selector.close()
        throw e
    }
}
