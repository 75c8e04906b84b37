// Stand-in for the A4x signalling server and the A4x cameras' WebRTC end. The server is a websocket
// server on 127.0.0.1 (CloudStandIn.signalPort) at /signal/<group>/<role>/<id>: when a viewer joins
// the group of an A4x device on the cloud stand-in that is not dormant, the camera (master-<sn>)
// joins too and tells it PEER_IN. Each SDP offer sent to the camera opens a TCP peer on 127.0.0.1
// whose port the answer's passive candidate names (also sent as an ICE candidate). On that socket
// frames are [1 kind][4 length][payload]: kind 1 carries the data channel's commands, answered from
// the camera's state and its SD card; kind 2 carries video frames [4 width][4 height][8 ms][bytes]
// while live (about 10/s) or an SD slice plays. The SD card is <java.io.tmpdir>/a4x-sd/<sn>/
// (`-Da4x.standin.sd` moves a4x-sd), recordings named <startSec>-<endSec>.h264; a slice's frames are
// its file cut in one chunk per second of its span.
package standin.camera

import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.util.Base64
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import standin.cloud.ChatStandIn
import standin.cloud.CloudStandIn

object A4xPeerStandIn {
    private class Viewer(val socket: Socket, val group: String, val id: String, val joined: Boolean)

    private var server: ServerSocket? = null

    private val sdDir get() = File(System.getProperty("a4x.standin.sd") ?: File(System.getProperty("java.io.tmpdir"), "a4x-sd").path)

    private fun master(sn: String) = "master-$sn"

    @Synchronized
    fun start() {
        if (server != null) return
        val listening = runCatching { ServerSocket(CloudStandIn.signalPort, 50, InetAddress.getByName("127.0.0.1")) }.getOrNull() ?: return
        server = listening
        thread(isDaemon = true, name = "a4x-signal-standin") {
            while (true) { val s = runCatching { listening.accept() }.getOrNull() ?: break; thread(isDaemon = true) { serve(s) } }
        }
    }

    /** The websocket handshake (RFC 6455) of a /signal/<group>/<role>/<id> path, then signal messages until close or EOF. */
    private fun serve(socket: Socket) = socket.use {
        val input = it.getInputStream()
        val head = generateSequence { ChatStandIn.readLine(input) }.takeWhile { line -> line.isNotEmpty() }.toList()
        val path = head.firstOrNull()?.split(' ')?.getOrNull(1)?.substringBefore('?').orEmpty()
        val parts = path.removePrefix("/signal/").split('/')
        val key = head.firstOrNull { line -> line.startsWith("Sec-WebSocket-Key:", true) }?.substringAfter(':')?.trim()
        if (key == null || !path.startsWith("/signal/") || parts.size != 3 || parts.any(String::isEmpty)) {
            it.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".toByteArray()); return@use
        }
        ChatStandIn.upgrade(it, key)
        val viewer = Viewer(it, parts[0], parts[2], parts[1] == "viewer" && CloudStandIn.a4xAwake(parts[0]))
        try {
            if (viewer.joined) send(viewer, "PEER_IN", null, peerPayload(viewer.group))
            ChatStandIn.readTexts(it, input) { text -> runCatching { onSignal(viewer, text) } }
        } catch (_: Exception) {
        }
    }

    private fun peerPayload(sn: String) = buildJsonObject { put("role", "master"); put("id", master(sn)); put("group", sn); put("name", sn) }

    private fun send(viewer: Viewer, type: String, sessionId: String?, payload: JsonObject) = ChatStandIn.sendText(viewer.socket, buildJsonObject {
        put("messageType", type); put("senderClientId", master(viewer.group)); put("recipientClientId", viewer.id)
        put("messagePayload", Base64.getEncoder().encodeToString(payload.toString().toByteArray())); sessionId?.let { s -> put("sessionId", s) }
    }.toString())

    /** An SDP offer to the camera opens a peer and is answered; the viewer's own candidates are not needed (the camera's is passive). */
    private fun onSignal(viewer: Viewer, text: String) {
        val message = Json.parseToJsonElement(text).jsonObject
        fun str(name: String) = message[name]?.jsonPrimitive?.contentOrNull
        if (!viewer.joined || str("recipientClientId") != master(viewer.group) || str("messageType") != "SDP_OFFER") return
        val offer = Json.parseToJsonElement(Base64.getDecoder().decode(str("messagePayload").orEmpty()).decodeToString())
            .jsonObject["sdp"]?.jsonPrimitive?.content ?: return
        val peer = Peer(viewer.group)
        val candidate = "candidate:1 1 tcp 2122262783 127.0.0.1 ${peer.port} typ host tcptype passive"
        val (sdp, firstMid) = answer(offer, candidate)
        send(viewer, "SDP_ANSWER", str("sessionId"), buildJsonObject { put("sdp", sdp); put("type", "answer") })
        send(viewer, "ICE_CANDIDATE", str("sessionId"), buildJsonObject { put("sdpMLineIndex", 0); put("sdpMid", firstMid); put("candidate", candidate) })
    }

    /** The answer keeps the offer's m-lines (video as H264, the others their first format) and names the camera's candidate. */
    private fun answer(offer: String, candidate: String): Pair<String, String> {
        val sections = offer.replace("\r\n", "\n").split("\nm=").drop(1).map { "m=$it".lines().filter(String::isNotBlank) }
        val mids = sections.mapIndexed { i, lines -> lines.firstOrNull { it.startsWith("a=mid:") }?.substringAfter(':') ?: i.toString() }
        val ufrag = java.util.UUID.randomUUID().toString().take(8)
        val out = mutableListOf("v=0", "o=- ${System.nanoTime()} 2 IN IP4 127.0.0.1", "s=-", "t=0 0", "a=group:BUNDLE ${mids.joinToString(" ")}")
        sections.forEachIndexed { i, lines ->
            val m = lines[0].removePrefix("m=").split(' ')
            val h264 = lines.firstOrNull { it.startsWith("a=rtpmap:") && it.contains(" H264/") }?.substringAfter(':')?.substringBefore(' ')
            val format = if (m[0] == "video" && h264 != null) h264 else m.getOrElse(3) { "" }
            out += listOf("m=${m[0]} 9 ${m.getOrElse(2) { "" }} $format", "c=IN IP4 127.0.0.1", "a=mid:${mids[i]}", "a=ice-ufrag:$ufrag", "a=ice-pwd:$ufrag$ufrag")
            out += lines.filter { it.startsWith("a=rtpmap:$format ") || it.startsWith("a=sctp-port:") }
            when {
                "a=recvonly" in lines -> out += "a=sendonly"
                "a=sendonly" in lines -> out += "a=recvonly"
                "a=sendrecv" in lines -> out += "a=sendrecv"
            }
            if (i == 0) out += "a=$candidate"
        }
        return out.joinToString("\r\n", postfix = "\r\n") to (mids.firstOrNull() ?: "0")
    }

    private class Slice(val file: File, val start: Long, val end: Long) {
        val bytes by lazy { file.readBytes() }
        fun chunk(second: Long) = bytes.copyOfRange(((second - start) * bytes.size / (end - start)).toInt(), ((second - start + 1) * bytes.size / (end - start)).toInt())
        fun json() = buildJsonObject { put("startTime", start); put("endTime", end) }
    }

    /** The recordings on camera [sn]'s SD card, by start time. */
    private fun slices(sn: String) = File(sdDir, sn).listFiles().orEmpty().mapNotNull { f ->
        Regex("(\\d+)-(\\d+)\\.h264").matchEntire(f.name)?.let { Slice(f, it.groupValues[1].toLong(), it.groupValues[2].toLong()) }
    }.filter { it.end > it.start }.sortedBy { it.start }

    /** The camera's end of one viewer's peer connection: one TCP connection, accepted within 30 s. */
    private class Peer(val sn: String) {
        private val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).apply { soTimeout = 30_000 }
        val port = server.localPort
        private var socket: Socket? = null
        private var live = false
        private var size = 1920 to 1080
        private var playing: Pair<Slice, Long>? = null
        private var sent = 0
        private var seekReport: Long? = null

        init { thread(isDaemon = true, name = "a4x-peer-$sn") { run() } }

        private fun run() {
            val s = runCatching { server.accept() }.getOrNull().also { server.close() } ?: return close()
            socket = s
            thread(isDaemon = true) { while (!s.isClosed) { Thread.sleep(100); runCatching { synchronized(this) { tick(s) } }.onFailure { close() } } }
            val input = java.io.DataInputStream(s.getInputStream())
            try {
                while (true) {
                    val kind = input.read().takeIf { it >= 0 } ?: break
                    val payload = ByteArray(input.readInt()).also(input::readFully)
                    if (kind == 1 && payload.isNotEmpty()) synchronized(this) { command(s, payload.copyOfRange(1, payload.size).decodeToString()) }
                }
            } catch (_: Exception) {
            } finally {
                close()
            }
        }

        fun close() {
            runCatching { server.close() }; runCatching { socket?.close() }
        }

        private fun write(s: Socket, kind: Int, payload: ByteArray) = synchronized(s) {
            s.getOutputStream().apply { write(ByteBuffer.allocate(5 + payload.size).put(kind.toByte()).putInt(payload.size).put(payload).array()); flush() }
        }

        /** The next frame: of the SD slice playing (until its end), else of the live view. */
        private fun tick(s: Socket) {
            // Where the SD playback starts (ReplaySeekResponse), once, as its first frame goes out.
            seekReport?.let { t -> seekReport = null; write(s, 1, byteArrayOf(0) + buildJsonObject { put("timeStamp", System.currentTimeMillis() / 1000); put("action", "replaySeek"); putJsonObject("parameters") { put("seekTime", t) } }.toString().toByteArray()) }
            val frame = playing?.let { (slice, second) ->
                playing = if (second + 1 < slice.end) slice to second + 1 else null
                second * 1000 to slice.chunk(second)
            } ?: if (live) System.currentTimeMillis() to byteArrayOf(0, 0, 0, 1, (if (sent % 10 == 0) 0x65 else 0x41).toByte()) + ByteBuffer.allocate(4).putInt(sent).array() else return
            sent++
            write(s, 2, ByteBuffer.allocate(16 + frame.second.size).putInt(size.first).putInt(size.second).putLong(frame.first).put(frame.second).array())
        }

        private fun sizeOf(value: String?) = value?.split('x')?.mapNotNull(String::toIntOrNull)?.takeIf { it.size == 2 }?.let { it[0] to it[1] }

        /** Answers one data-channel command (ResponseCmd's form; getSdVideoList's with its data). */
        private fun command(s: Socket, text: String) {
            val cmd = Json.parseToJsonElement(text).jsonObject
            val action = cmd["action"]?.jsonPrimitive?.contentOrNull.orEmpty()
            val params = cmd["parameters"] as? JsonObject
            fun long(name: String) = params?.get(name)?.jsonPrimitive?.longOrNull
            var data: JsonObject? = null
            val code = when (action) {
                "startLive" -> { sizeOf(cmd["size"]?.jsonPrimitive?.contentOrNull)?.let { size = it }; playing = null; live = true; 0 }
                "stopLive" -> { live = false; 0 }
                "setLiveResolution" -> sizeOf(params?.get("value")?.jsonPrimitive?.contentOrNull)?.let { size = it; 0 } ?: -1
                "setWhiteLight" -> if (long("value") != null) 0 else -1
                "rotate" -> if (long("pitch") != null && long("yaw") != null) 0 else -1
                "changeTransceiverOffer" -> if (params?.get("offer")?.jsonPrimitive?.contentOrNull.isNullOrEmpty()) -1 else 0
                "getSdVideoList" -> {
                    val from = long("startTime"); val to = long("stopTime")
                    if (from == null || to == null) -1 else {
                        val all = slices(sn)
                        data = buildJsonObject {
                            putJsonObject("packageInfo") { put("startFlag", 1); put("endFlag", 1); put("index", 0) }
                            put("videoSlices", JsonArray(all.filter { it.start <= to && it.end >= from }.map { it.json() }))
                            put("earliestVideoSlice", all.firstOrNull()?.json() ?: buildJsonObject { put("startTime", 0); put("endTime", 0) })
                        }
                        0
                    }
                }
                "startPlaySdVideo" -> long("startTime")?.let { t -> slices(sn).firstOrNull { t >= it.start && t < it.end } }
                    ?.let { playing = it to long("startTime")!!; live = false; 0 } ?: -1
                "stopPlaySdVideo" -> { playing = null; 0 }
                "closeP2P" -> 0
                else -> -1
            }
            val reply = buildJsonObject {
                put("timeStamp", System.currentTimeMillis() / 1000); cmd["connectionID"]?.let { put("connectionID", it) }
                cmd["requestID"]?.let { put("requestID", it) }; put("action", action); put("returnValue", code); data?.let { put("data", it) }
            }
            write(s, 1, byteArrayOf(0) + reply.toString().toByteArray())
            if (action == "startPlaySdVideo" && code == 0) seekReport = long("startTime") // told with the slice's first frame
            if (action == "closeP2P") close()
        }
    }
}
