/*
 * Opens a bound UDP socket with Ktor and wraps it in a UdpSocket. An optional HostPort or Unix
 * path becomes the local bind address, and null is passed straight through to bind.
 */
package app.network.datagram

import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.InetSocketAddress
import io.ktor.network.sockets.UnixSocketAddress
import io.ktor.network.sockets.aSocket
import net.quavotia.ConnectionAddress
import net.quavotia.HostPort
import net.quavotia.UnixConnectionAddress
import kotlin.coroutines.CoroutineContext

public suspend fun DatagramDefaults.Companion.connectDatagram(
    context: CoroutineContext,
    address: ConnectionAddress?,
    configure: SocketOptions.() -> Unit,
): UdpSocket {
    val localAddress = address?.let {
        when (it) {
            is HostPort -> InetSocketAddress(it.hostname, it.port)
            is UnixConnectionAddress -> UnixSocketAddress(it.path)
        }
    }

    // A fresh SelectorManager is made for each socket and closed once the socket's context
    // completes, so closing the socket also releases its selector.
    val selector = SelectorManager(context)
    return UdpSocket().apply {
        setSocket(
            aSocket(selector).udp().bind(localAddress) {
                val options = SocketOptions()
                // The caller's block fills a SocketOptions first, and only its two flags are then
                // copied onto Ktor's socket options.
                options.configure()
                reuseAddress = options.reuseAddress
                broadcast = options.broadcast
            }.also { socket -> socket.socketContext.invokeOnCompletion { selector.close() } }
        )
    }
}
