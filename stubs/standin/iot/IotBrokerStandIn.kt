// Stand-in for the devices' IoT message broker: a small MQTT 3.1.1 server on 127.0.0.1 that takes
// connections, subscriptions (with + and # filters) and publishes, and hands each publish on to
// every client whose filter matches (delivered at QoS 0; QoS 1 publishes are acknowledged).
// The cameras' play answers (standin.camera.PlayStandIn) and command answers (CommandStandIn) join it as
// clients when it starts.
package standin.iot

import java.io.DataInputStream
import java.io.EOFException
import java.io.OutputStream
import java.net.BindException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

object IotBrokerStandIn {
    /** Port the MQTT endpoints name; `-Diot.standin.port=N` moves it. */
    val port: Int get() = Integer.getInteger("iot.standin.port", 18830)

    private class Session(val socket: Socket) {
        val filters = CopyOnWriteArrayList<String>()
        private val out: OutputStream = socket.getOutputStream()

        @Synchronized
        fun send(type: Int, body: ByteArray) {
            val bytes = java.io.ByteArrayOutputStream()
            bytes.write(type)
            var length = body.size
            do {
                var digit = length % 128
                length /= 128
                if (length > 0) digit = digit or 0x80
                bytes.write(digit)
            } while (length > 0)
            bytes.write(body)
            out.write(bytes.toByteArray())
            out.flush()
        }
    }

    private val sessions = ConcurrentHashMap.newKeySet<Session>()
    private var server: ServerSocket? = null

    /** Starts the broker once; when another instance already holds the port, that one carries the messages. */
    @Synchronized
    fun start() {
        if (server != null) return
        val socket = try {
            ServerSocket(port, 50, InetAddress.getLoopbackAddress())
        } catch (e: BindException) {
            // The broker holding the port may be another class loader's (a test outside Robolectric's
            // sandbox), whose play answers read another cloud stand-in: this one's cameras join it too.
            standin.camera.PlayStandIn.start()
            standin.camera.CommandStandIn.start()
            return
        }
        server = socket
        thread(isDaemon = true, name = "iot-standin") {
            while (!socket.isClosed) {
                val client = runCatching { socket.accept() }.getOrNull() ?: break
                thread(isDaemon = true, name = "iot-standin-client") { serve(Session(client)) }
            }
        }
        standin.camera.PlayStandIn.start()
        standin.camera.CommandStandIn.start()
    }

    private fun serve(session: Session) {
        sessions += session
        val input = DataInputStream(session.socket.getInputStream())
        try {
            while (true) {
                val header = input.read()
                if (header < 0) break
                var length = 0
                var shift = 0
                do {
                    val digit = input.readUnsignedByte()
                    length += (digit and 0x7f) shl shift
                    shift += 7
                } while (digit and 0x80 != 0)
                val body = ByteArray(length).also { input.readFully(it) }
                when (header shr 4) {
                    1 -> session.send(0x20, byteArrayOf(0, 0)) // CONNECT -> CONNACK accepted
                    3 -> publish(session, header, body)
                    8 -> subscribe(session, body)
                    10 -> unsubscribe(session, body)
                    12 -> session.send(0xD0, ByteArray(0)) // PINGREQ -> PINGRESP
                    14 -> break // DISCONNECT
                }
            }
        } catch (_: EOFException) {
        } catch (_: java.io.IOException) {
        } finally {
            sessions -= session
            runCatching { session.socket.close() }
        }
    }

    private fun readString(body: ByteArray, at: Int): String {
        val length = ((body[at].toInt() and 0xff) shl 8) or (body[at + 1].toInt() and 0xff)
        return String(body, at + 2, length, Charsets.UTF_8)
    }

    private fun publish(from: Session, header: Int, body: ByteArray) {
        val topic = readString(body, 0)
        val topicEnd = 2 + topic.toByteArray(Charsets.UTF_8).size
        val qos = (header shr 1) and 3
        val payloadStart = if (qos > 0) topicEnd + 2 else topicEnd
        if (qos == 1) from.send(0x40, body.copyOfRange(topicEnd, topicEnd + 2)) // PUBACK
        val payload = body.copyOfRange(payloadStart, body.size)
        val forward = body.copyOfRange(0, topicEnd) + payload
        for (session in sessions) {
            if (session.filters.any { matches(it, topic) }) {
                runCatching { session.send(0x30, forward) }
            }
        }
    }

    private fun subscribe(session: Session, body: ByteArray) {
        var at = 2
        val granted = java.io.ByteArrayOutputStream().apply { write(body, 0, 2) }
        while (at < body.size) {
            val filter = readString(body, at)
            at += 2 + filter.toByteArray(Charsets.UTF_8).size + 1
            session.filters += filter
            granted.write(0)
        }
        session.send(0x90, granted.toByteArray())
    }

    private fun unsubscribe(session: Session, body: ByteArray) {
        var at = 2
        while (at < body.size) {
            val filter = readString(body, at)
            at += 2 + filter.toByteArray(Charsets.UTF_8).size
            session.filters -= filter
        }
        session.send(0xB0, body.copyOfRange(0, 2))
    }

    /** MQTT filter matching: `+` takes one level, a trailing `#` takes the rest. */
    fun matches(filter: String, topic: String): Boolean {
        val f = filter.split("/")
        val t = topic.split("/")
        for (i in f.indices) {
            if (f[i] == "#") return true
            if (i >= t.size) return false
            if (f[i] != "+" && f[i] != t[i]) return false
        }
        return f.size == t.size
    }
}
