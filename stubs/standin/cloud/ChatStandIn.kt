// Stand-in for the chat and meeting services the support module reaches: the cloud's
// `customer-service/connect` issues a participant of a new contact (with a meeting and an attendee
// when the type is "webrtc"); the participant service (`participant/*`, bearer `X-Amz-Bearer`)
// trades the participant token for a connection token and a websocket URL, keeps each contact's
// transcript (messages, events, attachments stored in the object store) and pages it; the
// websocket (`-Dcloud.standin.wsport`, default the cloud port + 1) answers the subscription and
// heartbeats and pushes each new transcript item of its contact as an `aws/chat` frame.
package standin.cloud

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal object ChatStandIn {
    val wsPort: Int get() = Integer.getInteger("cloud.standin.wsport", CloudStandIn.port + 1)

    class Contact(val contactId: String, val participantId: String, val displayName: String) {
        val items = CopyOnWriteArrayList<JsonObject>()
        val sockets = CopyOnWriteArrayList<Socket>()
        var ended = false
    }

    private val byParticipantToken = ConcurrentHashMap<String, Contact>()
    private val byConnectionToken = ConcurrentHashMap<String, Contact>()
    private val attachments = ConcurrentHashMap<String, JsonObject>()
    private const val REGION = "local"
    private var wsServer: ServerSocket? = null

    /** customer-service/connect: a new contact and its customer participant. */
    fun connect(request: JsonObject): JsonObject {
        val attributes = request["attributes"] as? JsonObject
        val contact = Contact(UUID.randomUUID().toString(), UUID.randomUUID().toString(),
            attributes?.get("username")?.jsonPrimitive?.content ?: "Customer")
        val token = UUID.randomUUID().toString()
        byParticipantToken[token] = contact
        return buildJsonObject {
            put("region", REGION); put("participantToken", token)
            put("contactId", contact.contactId); put("participantId", contact.participantId)
            if (request["type"]?.jsonPrimitive?.content == "webrtc") putJsonObject("connectionData") {
                val base = "http://127.0.0.1:${CloudStandIn.port}/meetings/${contact.contactId}"
                putJsonObject("Meeting") {
                    put("MeetingId", UUID.nameUUIDFromBytes(contact.contactId.toByteArray()).toString()); put("MediaRegion", REGION)
                    putJsonObject("MediaPlacement") {
                        put("AudioHostUrl", "$base/audio"); put("AudioFallbackUrl", "$base/audio-fallback"); put("SignalingUrl", "$base/signal")
                        put("TurnControlUrl", "$base/turn"); put("EventIngestionUrl", "$base/events")
                    }
                    putJsonObject("MeetingFeatures") { putJsonObject("Audio") { put("EchoReduction", "AVAILABLE") } }
                }
                putJsonObject("Attendee") { put("AttendeeId", contact.participantId); put("JoinToken", UUID.randomUUID().toString()) }
            }
        }
    }

    /** participant/...: 403 for an unknown or ended participant's token, else the call's answer. */
    fun answer(exchange: HttpExchange, path: String, request: JsonObject): Pair<Int, JsonObject> {
        val bearer = exchange.requestHeaders.getFirst("X-Amz-Bearer").orEmpty()
        val action = path.substringAfter("/participant/")
        val contact = (if (action == "connection") byParticipantToken[bearer] else byConnectionToken[bearer])
            ?.takeUnless { it.ended } ?: return 403 to denied()
        val now = Instant.now().toString()
        return when (action) {
            "connection" -> 200 to buildJsonObject {
                val types = request["Type"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
                val token = byConnectionToken.entries.firstOrNull { it.value === contact }?.key
                    ?: UUID.randomUUID().toString().also { byConnectionToken[it] = contact }
                val expiry = Instant.now().plusSeconds(86_400).toString()
                if ("CONNECTION_CREDENTIALS" in types) putJsonObject("ConnectionCredentials") { put("ConnectionToken", token); put("Expiry", expiry) }
                if ("WEBSOCKET" in types) putJsonObject("Websocket") { put("Url", "ws://127.0.0.1:$wsPort/connect?token=$token"); put("ConnectionExpiry", expiry) }
            }
            "message", "event" -> {
                val item = item(contact, if (action == "message") "MESSAGE" else "EVENT", now) {
                    request["Content"]?.let { put("Content", it) }; request["ContentType"]?.let { put("ContentType", it) }
                }
                200 to buildJsonObject { put("Id", item["Id"]!!); put("AbsoluteTime", now) }
            }
            "transcript" -> {
                val from = request["NextToken"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0
                val max = request["MaxResults"]?.jsonPrimitive?.content?.toIntOrNull() ?: 15
                // Pages forward by list index from the oldest item. ScanDirection, SortOrder and
                // StartPosition, which the Connect participant service's GetTranscript takes, are
                // ignored here. NextToken is the plain index of the next item: with 20 items and
                // MaxResults 15, the first page holds items 0 to 14 with NextToken "15", and the
                // second holds 15 to 19 with no NextToken.
                val page = contact.items.drop(from).take(max)
                200 to buildJsonObject {
                    put("InitialContactId", contact.contactId); put("Transcript", JsonArray(page))
                    if (from + page.size < contact.items.size) put("NextToken", (from + page.size).toString())
                }
            }
            "start-attachment-upload" -> {
                // AttachmentSizeInBytes and ClientToken, which StartAttachmentUpload of the
                // participant service requires, are neither read nor checked here. Any name and
                // content type are taken as sent.
                val id = UUID.randomUUID().toString()
                val name = request["AttachmentName"]?.jsonPrimitive?.content.orEmpty()
                val type = request["ContentType"]?.jsonPrimitive?.content.orEmpty()
                val url = "http://127.0.0.1:${CloudStandIn.port}/attachments/${contact.contactId}/$id/$name"
                attachments[id] = buildJsonObject { put("AttachmentId", id); put("AttachmentName", name); put("ContentType", type); put("Status", "PENDING"); put("Url", url) }
                200 to buildJsonObject {
                    put("AttachmentId", id)
                    putJsonObject("UploadMetadata") { put("Url", url); put("UrlExpiry", Instant.now().plusSeconds(300).toString()); putJsonObject("HeadersToInclude") { put("Content-Type", type) } }
                }
            }
            "complete-attachment-upload" -> {
                val ids = request["AttachmentIds"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
                val found = ids.map { attachments[it] ?: return 400 to buildJsonObject { put("message", "Attachment $it not found") } }
                found.forEach { attachments[it["AttachmentId"]!!.jsonPrimitive.content] = JsonObject(it + ("Status" to JsonPrimitive("APPROVED"))) }
                val done = found.map { JsonObject(it - "Url" + ("Status" to JsonPrimitive("APPROVED"))) }
                item(contact, "ATTACHMENT", now) { put("Attachments", JsonArray(done)) }
                200 to JsonObject(emptyMap())
            }
            "attachment" -> {
                val stored = attachments[request["AttachmentId"]?.jsonPrimitive?.content.orEmpty()]
                    ?: return 400 to buildJsonObject { put("message", "Attachment not found") }
                200 to buildJsonObject { put("Url", stored["Url"]!!); put("UrlExpiry", Instant.now().plusSeconds(300).toString()) }
            }
            "disconnect" -> {
                item(contact, "EVENT", now) { put("ContentType", "application/vnd.amazonaws.connect.event.participant.left") }
                item(contact, "EVENT", now) { put("ContentType", "application/vnd.amazonaws.connect.event.chat.ended") }
                contact.ended = true
                200 to JsonObject(emptyMap())
            }
            else -> 404 to buildJsonObject { put("message", "Unknown participant call $action") }
        }
    }

    private fun denied() = buildJsonObject { put("message", "User is not authorized to access this resource with an explicit deny") }

    /** Appends a transcript item of the customer and pushes it to the contact's websockets. */
    private fun item(contact: Contact, type: String, time: String, fields: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit): JsonObject {
        val item = buildJsonObject {
            put("Id", UUID.randomUUID().toString()); put("Type", type); put("AbsoluteTime", time)
            put("ParticipantId", contact.participantId); put("ParticipantRole", "CUSTOMER"); put("DisplayName", contact.displayName)
            put("InitialContactId", contact.contactId); put("ContactId", contact.contactId)
            fields()
        }
        contact.items += item
        val frame = buildJsonObject { put("topic", "aws/chat"); put("contentType", "application/json"); put("content", item.toString()) }.toString()
        contact.sockets.forEach { runCatching { sendText(it, frame) }.onFailure { _ -> contact.sockets.remove(it) } }
        return item
    }

    @Synchronized
    fun startWebSocket() {
        if (wsServer != null) return
        wsServer = runCatching { ServerSocket(wsPort, 50, InetAddress.getByName("127.0.0.1")) }.getOrNull() ?: return
        Thread({ while (true) { val s = runCatching { wsServer!!.accept() }.getOrNull() ?: break; Thread { serve(s) }.apply { isDaemon = true }.start() } }, "chat-ws-standin").apply { isDaemon = true }.start()
    }

    /** The websocket handshake (RFC 6455), then text frames until a close frame or EOF. */
    private fun serve(socket: Socket) = socket.use {
        val input = it.getInputStream()
        val head = generateSequence { readLine(input) }.takeWhile { line -> line.isNotEmpty() }.toList()
        val token = head.firstOrNull()?.substringAfter("token=", "")?.substringBefore(' ').orEmpty()
        val key = head.firstOrNull { line -> line.startsWith("Sec-WebSocket-Key:", true) }?.substringAfter(':')?.trim()
        val contact = byConnectionToken[token]?.takeUnless { c -> c.ended }
        // Only the presence of Sec-WebSocket-Key and a live connection token are checked. The
        // Upgrade, Connection and Sec-WebSocket-Version fields, which an RFC 6455 server must
        // check before it accepts the handshake, are not read here.
        if (key == null || contact == null) {
            it.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".toByteArray()); return@use
        }
        upgrade(it, key)
        contact.sockets += it
        try {
            readTexts(it, input) { text ->
                val topic = runCatching { kotlinx.serialization.json.Json.parseToJsonElement(text).jsonObject["topic"]?.jsonPrimitive?.content }.getOrNull()
                when (topic) {
                    "aws/subscribe" -> sendText(it, """{"topic":"aws/subscribe","content":{"status":"success","topics":["aws/chat"]}}""")
                    "aws/heartbeat" -> sendText(it, """{"topic":"aws/heartbeat"}""")
                }
            }
        } catch (_: Exception) {
        } finally {
            contact.sockets.remove(it)
        }
    }

    /** Accepts the websocket handshake of [key] (RFC 6455). */
    internal fun upgrade(socket: Socket, key: String) {
        val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
        socket.getOutputStream().write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
    }

    /** Hands each text frame to [onText], answering pings, until a close frame or EOF. */
    internal fun readTexts(socket: Socket, input: InputStream, onText: (String) -> Unit) {
        while (true) {
            val (opcode, payload) = readFrame(input) ?: break
            // The FIN bit is never read, and frames with opcode 0 (continuation) or 2 (binary)
            // fall through unanswered. A text message split across frames therefore reaches onText
            // as its first fragment alone, unlike RFC 6455, under which the fragments form one
            // message.
            when (opcode) {
                8 -> { synchronized(socket) { writeFrame(socket.getOutputStream(), 8, payload) }; break }
                9 -> synchronized(socket) { writeFrame(socket.getOutputStream(), 10, payload) }
                1 -> onText(payload.decodeToString())
            }
        }
    }

    internal fun readLine(input: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return if (sb.isEmpty()) null else sb.toString()
            if (c == '\n'.code) return sb.toString().trimEnd('\r')
            sb.append(c.toChar())
        }
    }

    private fun readFrame(input: InputStream): Pair<Int, ByteArray>? {
        val b0 = input.read(); val b1 = input.read()
        if (b0 < 0 || b1 < 0) return null
        var len = (b1 and 0x7f).toLong()
        if (len == 126L) len = ((input.read() shl 8) or input.read()).toLong()
        else if (len == 127L) len = (0 until 8).fold(0L) { acc, _ -> (acc shl 8) or input.read().toLong() }
        val mask = if (b1 and 0x80 != 0) input.readNBytes(4) else null
        val payload = input.readNBytes(len.toInt())
        mask?.let { m -> for (i in payload.indices) payload[i] = (payload[i].toInt() xor m[i % 4].toInt()).toByte() }
        return (b0 and 0x0f) to payload
    }

    internal fun sendText(socket: Socket, text: String) = synchronized(socket) { writeFrame(socket.getOutputStream(), 1, text.toByteArray()) }

    private fun writeFrame(out: OutputStream, opcode: Int, payload: ByteArray) {
        out.write(0x80 or opcode)
        when {
            payload.size < 126 -> out.write(payload.size)
            payload.size < 65536 -> { out.write(126); out.write(payload.size shr 8); out.write(payload.size and 0xff) }
            else -> { out.write(127); for (i in 7 downTo 0) out.write(((payload.size.toLong() shr (8 * i)) and 0xff).toInt()) }
        }
        out.write(payload); out.flush()
    }
}
