// Stand-in for a camera's LAN media channel: a TCP server on 127.0.0.1 speaking the packet protocol
// (16-byte little-endian header psize/seq/crc/flag/cmd, CMD payloads as JSON unit arrays). It checks
// the auth unit's signature under its key (answering ack 1 or 0) and answers a channel selection
// with channel info (ack 3) for each media the selection names. As a relay end it takes a login
// (type 274) whose ticket it issued (answering 237 [accepted, code], then the transfer start 246,
// which for a doorbell call carries the channel info).
package standin.camera

import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class CameraStandIn(private val secKey: String) : AutoCloseable {
    private val server = ServerSocket(0, 8, InetAddress.getLoopbackAddress())
    val port: Int get() = server.localPort
    val address: String get() = server.inetAddress.hostAddress
    /** Relay tickets this end accepts at a login. */
    val tickets: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    init {
        thread(isDaemon = true, name = "camera-standin") {
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { runCatching { serve(socket) }; socket.close() }
            }
        }
    }

    private fun serve(socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val out = socket.getOutputStream()
        val header = ByteArray(16)
        while (true) {
            input.readFully(header)
            val head = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
            val payload = ByteArray(head.getInt(0)).also { input.readFully(it) }
            if (head.getShort(14).toInt() == 274) login(out, payload)
            if (head.getShort(14).toInt() != 200) continue
            for (unit in Json.parseToJsonElement(payload.decodeToString()).jsonArray) {
                val o = unit as JsonObject
                val p = o["P"]?.jsonArray ?: JsonArray(emptyList())
                when (o["V"]?.jsonPrimitive?.int to o["C"]?.jsonPrimitive?.int) {
                    1 to 1 -> send(out, """[{"A":${if (signed(p, socket)) 1 else 0},"V":1}]""")
                    3 to 2 -> send(out, """[{"A":3,"V":3,"P":[${p[1].jsonArray.mapIndexed { i, m -> info(i, m.jsonArray[0].jsonPrimitive.int) }.joinToString(",")}]}]""")
                }
            }
        }
    }

    // The signature is HMAC-SHA256 of "user|host|port|time" under the key, in hex.
    private fun signed(p: JsonArray, socket: Socket): Boolean {
        if (p.size < 3) return false
        val text = "${p[0].jsonPrimitive.content}|${socket.localAddress.hostAddress}|$port|${p[1].jsonPrimitive.content}"
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secKey.encodeToByteArray(), "HmacSHA256")) }
        val hex = mac.doFinal(text.encodeToByteArray()).joinToString("") { "%02x".format(it) }
        return hex == p[2].jsonPrimitive.content
    }

    // [channelId, callType, mediaType, stream info]: video 1280x720, audio G.711 8 kHz 16-bit.
    private fun info(channel: Int, media: Int) =
        if (media == 1) "[$channel,1,1,[1280,720,15,512,16,9,1,15,30]]" else "[$channel,1,2,[0,8000,16]]"

    // The login {"clientID","ticket","callType"} is accepted for an issued ticket; the transfer starts at once.
    private fun login(out: OutputStream, payload: ByteArray) {
        val login = Json.parseToJsonElement(payload.decodeToString()).jsonObject
        val ticket = login["ticket"]?.jsonPrimitive?.content
        val accepted = ticket != null && ticket in tickets
        send(out, "[$accepted,${if (accepted) 0 else 1}]", 237)
        // A doorbell call (call type 1) selects no channel: its start carries the video and audio info.
        val call = login["callType"]?.jsonPrimitive?.int == 1
        if (accepted) send(out, if (call) "[{\"A\":3,\"V\":3,\"P\":[${info(0, 1)},${info(1, 2)}]}]" else "", 246)
    }

    @Synchronized
    private fun send(out: OutputStream, json: String, type: Int = 200) {
        val body = json.encodeToByteArray()
        val head = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(body.size).putInt(0).putInt(0).putShort(0).putShort(type.toShort())
        out.write(head.array() + body)
        out.flush()
    }

    override fun close() = server.close()
}
