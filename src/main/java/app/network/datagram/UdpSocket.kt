/*
 * Wraps a Ktor BoundDatagramSocket, converting between Ktor's datagrams and addresses and this
 * package's Datagram, HostPort and UnixConnectionAddress. setSocket must run before any other
 * member, because each one dereferences the delegate with !! and throws NullPointerException while
 * it is unset. IOExceptions from receive and send are rethrown through toNetworkException.
 */
package app.network.datagram

import io.ktor.network.sockets.BoundDatagramSocket
import io.ktor.network.sockets.InetSocketAddress
import io.ktor.network.sockets.UnixSocketAddress
import io.ktor.network.sockets.isClosed
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully
import kotlinx.io.readByteArray
import net.quavotia.HostPort
import net.quavotia.UnixConnectionAddress
import net.quavotia.toNetworkException
import java.io.IOException

/**
 * A datagram UDP socket.
 */
public open class UdpSocket {
    /**
     * Stays null until setSocket runs; passing null to setSocket later makes every other member
     * throw.
     */
    private var delegate: BoundDatagramSocket? = null
    public open val isClosed: Boolean
        get() = delegate!!.isClosed

    public fun setSocket(socket: BoundDatagramSocket?) {
        delegate = socket
    }

    public open suspend fun receive(): Datagram {
        try {
            val received = delegate!!.receive()
            val bytePacket = received.packet
            return Datagram(
                bytePacket.readByteArray(),
                when (val socketAddress = received.address) {
                    is InetSocketAddress -> HostPort(socketAddress.hostname, socketAddress.port)
                    is UnixSocketAddress -> UnixConnectionAddress(socketAddress.path)
                },
            )
        } catch (e: IOException) {
            throw e.toNetworkException()
        }
    }

    public open suspend fun send(datagram: Datagram) {
        try {
            delegate!!.send(
                io.ktor.network.sockets.Datagram(
                    buildPacket {
                        writeFully(datagram.packet)
                    },
                    address = when (val socketAddress = datagram.address) {
                        is HostPort -> InetSocketAddress(socketAddress.hostname, socketAddress.port)
                        is UnixConnectionAddress -> UnixSocketAddress(socketAddress.path)
                    },
                )
            )
        } catch (e: IOException) {
            throw e.toNetworkException()
        }
    }

    /**
     * Closes this socket and releases all resources.
     */
    @Throws(IOException::class)
    public open fun close() {
        // close is not wrapped like receive and send, so its IOException escapes unconverted, as
        // the @Throws annotation declares.
        delegate!!.close()
    }
}
