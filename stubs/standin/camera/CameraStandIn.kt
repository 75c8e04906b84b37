// Stand-in for a camera's LAN media channel: a TCP server on 127.0.0.1 speaking the packet protocol
// (16-byte little-endian header psize/seq/crc/flag/cmd, CMD payloads as JSON unit arrays). It checks
// the auth unit's signature under its key (answering ack 1 or 0) and answers a channel selection
// with channel info (ack 3) for each media the selection names, with the call type the selection
// asked (live 0, replay 2), then sends that media (packets of type 201: the 5-byte frame header,
// type, key/codec flags and pts in ms, then the frame) from [Clip], paced at its frame rate and
// looped, until the socket closes. As a relay end it takes a login (type 274) whose ticket it issued
// (answering 237 [accepted, code], then the transfer start 246); a doorbell call (call type 1)
// selects nothing: its start carries the channel info of the ticket's media (audio for a ticket in
// [audioTickets], else video) and that media follows at once.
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
    /** The issued tickets of a doorbell call's audio channel. */
    val audioTickets: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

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
        var streaming = false
        while (true) {
            input.readFully(header)
            val head = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
            val payload = ByteArray(head.getInt(0)).also { input.readFully(it) }
            if (head.getShort(14).toInt() == 274) login(out, payload)?.let { streaming = stream(out, it) }
            if (head.getShort(14).toInt() != 200) continue
            for (unit in Json.parseToJsonElement(payload.decodeToString()).jsonArray) {
                val o = unit as JsonObject
                val p = o["P"]?.jsonArray ?: JsonArray(emptyList())
                when (o["V"]?.jsonPrimitive?.int to o["C"]?.jsonPrimitive?.int) {
                    1 to 1 -> send(out, """[{"A":${if (signed(p, socket)) 1 else 0},"V":1}]""")
                    3 to 2 -> {
                        // The task asked (1 live, 2 replay) is answered as its call type (0 play, 2 replay).
                        val call = if (p[0].jsonPrimitive.int == 2) 2 else 0
                        val media = p[1].jsonArray.map { it.jsonArray[0].jsonPrimitive.int }
                        send(out, """[{"A":3,"V":3,"P":[${media.mapIndexed { i, m -> info(i, m, call) }.joinToString(",")}]}]""")
                        if (!streaming) streaming = stream(out, media.toSet())
                    }
                }
            }
        }
    }

    /** Sends [media] (1 video, 2 audio) of the clip, paced, on its own thread until the socket fails. */
    private fun stream(out: OutputStream, media: Set<Int>): Boolean {
        thread(isDaemon = true, name = "camera-standin-media") {
            val start = System.currentTimeMillis()
            var i = 0
            runCatching {
                while (true) {
                    val pts = (i * 1000L / Clip.FPS).toInt()
                    val frame = i % Clip.video.size
                    if (1 in media) sendMedia(out, (1 shl 4) or (if (frame % Clip.GOP == 0) 1 else 0), pts, Clip.video[frame])
                    // Audio codec 2: 16-bit PCM.
                    if (2 in media) sendMedia(out, (2 shl 4) or 2, pts, Clip.audio[frame])
                    i++
                    Thread.sleep(maxOf(0L, start + i * 1000L / Clip.FPS - System.currentTimeMillis()))
                }
            }
        }
        return true
    }

    private fun sendMedia(out: OutputStream, flags: Int, pts: Int, frame: ByteArray) {
        val body = ByteBuffer.allocate(5 + frame.size).order(ByteOrder.LITTLE_ENDIAN).put(flags.toByte()).putInt(pts).put(frame).array()
        send(out, body, 201)
    }

    // The signature is HMAC-SHA256 of "user|host|port|time" under the key, in hex.
    private fun signed(p: JsonArray, socket: Socket): Boolean {
        if (p.size < 3) return false
        val text = "${p[0].jsonPrimitive.content}|${socket.localAddress.hostAddress}|$port|${p[1].jsonPrimitive.content}"
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secKey.encodeToByteArray(), "HmacSHA256")) }
        val hex = mac.doFinal(text.encodeToByteArray()).joinToString("") { "%02x".format(it) }
        return hex == p[2].jsonPrimitive.content
    }

    // [channelId, callType, mediaType, stream info] in the order MediaChannelInfo.parse reads them: video
    // [bitrate, frame rate, width, height, ppx, ppy, dx, dy, first frame's UTC second] (the clip's size),
    // audio [sample rate, sample size, channels] (8 kHz, 16-bit, mono).
    private fun info(channel: Int, media: Int, call: Int) =
        if (media == 1) "[$channel,$call,1,[512,${Clip.FPS},${Clip.WIDTH},${Clip.HEIGHT},0,0,0,0,${System.currentTimeMillis() / 1000}]]"
        else "[$channel,$call,2,[8000,16,1]]"

    // The login {"clientID","ticket","callType"} is accepted for an issued ticket; the transfer starts at
    // once. Answers the media a doorbell call's channel sends at once, else null.
    private fun login(out: OutputStream, payload: ByteArray): Set<Int>? {
        val login = Json.parseToJsonElement(payload.decodeToString()).jsonObject
        val ticket = login["ticket"]?.jsonPrimitive?.content
        val accepted = ticket != null && ticket in tickets
        send(out, "[$accepted,${if (accepted) 0 else 1}]", 237)
        val call = login["callType"]?.jsonPrimitive?.int ?: 0
        if (!accepted) return null
        val media = if (ticket in audioTickets) 2 else 1
        send(out, if (call == 1) "[{\"A\":3,\"V\":3,\"P\":[${info(media - 1, media, call)}]}]" else "", 246)
        return if (call == 1) setOf(media) else null
    }

    private fun send(out: OutputStream, json: String, type: Int = 200) = send(out, json.encodeToByteArray(), type)

    @Synchronized
    private fun send(out: OutputStream, body: ByteArray, type: Int) {
        val head = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(body.size).putInt(0).putInt(0).putShort(0).putShort(type.toShort())
        out.write(head.array() + body)
        out.flush()
    }

    override fun close() = server.close()
}
