// Stand-in for the vendor cloud's service routes that CloudStandIn hands over first (the rest of the
// cloud API is CloudStandIn's), each answered from the request and what earlier requests stored:
// - Pairing and binding: a pair key is issued for a serial to the signed-in account (two minutes'
//   life); a camera that read the key (or an A4x bind code) presents it with its serial at
//   POST /v1/addDevice/bind, and joins that account's device list; pairStatus then answers SUCCESS
//   with the device, and the A4x bind step (/device/bindcheck/step) answers it bound.
// - Events: the events stored for a device of the caller's account (CloudStandIn's AI reports),
//   listed by time span and start key, by date, one by its alert time, and their download links.
// - The assistant (v1/ai/...): bearer JWTs from GET /user/jwtToken; a chat answers the question's
//   words as server-sent events and keeps the conversation; stop, suggested replies, conversations,
//   their messages and DELETE; text-to-audio answers the text's bytes, audio-to-text reads a file's
//   bytes as text; chat files are described from their bytes.
// - Cloud services: the catalog (/services) is read from its file at the start (loadCatalog); this
//   stand-in takes no payment, so a subscription asked for (POST /subscriptions)
//   is refused and store receipts (*/receiptVerify) are never verified; only a test's own call
//   seeds a paid one (seedPaidSubscription), which puts its service and plan into its stage's
//   catalog and uses the account's coupon for it. The caller's own subscriptions are
//   listed and read by id; a campaign issues one coupon a service to the account, listed by status
//   and checked as a gift card; collection storage space and a device's cloud service follow the
//   account's subscriptions (the free tier without one).
// - Devices: the door schedule PUT (the client's delete: the schedule of its code leaves the list),
//   sharing by short code, location search over the stored device locations, and the voice
//   messages stored for a locale.
// A resource the account lacks answers an error body {"ret","msg"} that the client maps.
package standin.cloud

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import standin.cloud.CloudStandIn.accountDevices
import standin.cloud.CloudStandIn.accountOf
import standin.cloud.CloudStandIn.envelope
import standin.cloud.CloudStandIn.reply
import standin.cloud.CloudStandIn.uid
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Answers these cloud routes from in-process maps only, so every pair key, bind code,
 * conversation, coupon, share code and seeded subscription lives only in memory and is lost when
 * the process ends. Where a real service would compute a result, this one builds it from the
 * request instead: assistant answers repeat the question, audio is the text's own bytes, and no
 * payment or receipt is ever accepted.
 */
internal object ServiceRoutes {
    private class PairKey(val serial: String, val account: String, val expireAt: Long) {
        @Volatile var device: JsonObject? = null
    }

    private class BindCode(val account: String, @Volatile var operationId: String? = null, @Volatile var device: JsonObject? = null)

    private class Message(val id: String, val task: String, val query: String, val answer: String, val at: Long)

    private class Conversation(val id: String, val account: String, val name: String, val at: Long) {
        val messages: MutableList<Message> = java.util.Collections.synchronizedList(mutableListOf())
    }

    private class ShareCode(val serial: String, val owner: String, val expireAt: Long)

    private val pairKeys = ConcurrentHashMap<String, PairKey>()
    private val bindCodes = ConcurrentHashMap<String, BindCode>()
    private val nextDeviceId = AtomicLong(9000)
    private val jwts = ConcurrentHashMap<String, String>()
    private val conversations = ConcurrentHashMap<String, Conversation>()
    private val catalog = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()
    private val accountSubscriptions = ConcurrentHashMap<String, MutableList<JsonObject>>()
    private val coupons = ConcurrentHashMap<String, MutableList<JsonObject>>()
    private val shareCodes = ConcurrentHashMap<String, ShareCode>()

    /** Answers [path] when it is one of these routes; false leaves it to CloudStandIn. */
    fun answer(exchange: HttpExchange, path: String, body: ByteArray): Boolean {
        val method = exchange.requestMethod
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            it.substringBefore('=').lowercase() to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val request = runCatching { Json.parseToJsonElement(body.decodeToString()).jsonObject }.getOrNull()
        val caller = accountOf(exchange.requestHeaders.getFirst("x-nvs-userid"))
        val call = Call(exchange, method, path, query, request, body, caller)
        return when {
            // Every receipt answers 402, whatever its content, so no store purchase can verify
            // through this route.
            path.endsWith("/receiptVerify") -> call.fail(402, -2, "RECEIPT_NOT_VERIFIED")
            path.contains("/addDevice/") || path == "/device/queryBindCode" || path == "/device/queryDeviceBindCodeByte" ||
                path == "/device/bindcheck/step" -> call.binding()
            method == "GET" && Regex("/devices/[^/]+/events(/bydate/[^/]+|/\\d+)?$").containsMatchIn(path) || path.endsWith("/event/downloadLink") -> call.events()
            path.endsWith("/user/jwtToken") -> call.jwt()
            path.contains("v1/ai/") -> call.assistant()
            else -> call.services()
        }
    }

    private class Call(
        val exchange: HttpExchange, val method: String, val path: String, val query: Map<String, String>,
        val request: JsonObject?, val body: ByteArray, val caller: String?,
    ) {
        fun str(name: String) = request?.get(name)?.takeIf { it !is JsonNull }?.jsonPrimitive?.content
        fun ok(json: JsonObject): Boolean = true.also { reply(exchange, 200, json) }
        fun fail(status: Int, ret: Int, msg: String): Boolean = true.also {
            reply(exchange, status, buildJsonObject { put("ret", ret); put("msg", msg) })
        }
        fun now() = System.currentTimeMillis()
        fun devices(account: String?) = account?.let { accountDevices[it] }.orEmpty()
        fun sn(node: JsonObject) = node["serialNumber"]?.jsonPrimitive?.content
        fun a4xAccount() = CloudStandIn.a4xTokens[exchange.requestHeaders.getFirst("Authorization")?.trim().orEmpty()]

        /** The device a camera presents itself as, put on [account]'s list (a serial already there is replaced). */
        fun join(account: String, serial: String, addx: Boolean): JsonObject {
            val node = buildJsonObject {
                put("deviceID", nextDeviceId.incrementAndGet()); put("serialNumber", serial); put("deviceName", serial)
                put("ownerID", uid(account)); put("ownerName", account); put("region", ""); put("webEndpoint", "")
                put("doorBellBucket", ""); put("motionBucket", ""); put("motionThumbnailBucket", "")
                // Every joined device gets this same fixed IoT endpoint and region, whatever the
                // account or its region.
                put("iotEndpoint", "standin-ats.iot.local"); put("iotRegion", "us-east-1"); put("onIot", true); put("groupId", 0)
                if (addx) put("addxSn", serial)
                str("firmware")?.let { put("currentFirmware", it); put("newestFirmware", it) }
            }
            accountDevices.merge(account, listOf(node)) { old, new -> old.filter { sn(it) != serial } + new }
            return node
        }

        fun binding(): Boolean {
            val requestId = request?.get("requestId")
            fun a4x(result: Int, msg: String, data: JsonElement?) = true.also { reply(exchange, 200, envelope(result, msg, data, requestId)) }
            when {
                path.endsWith("/addDevice/pairKey") -> {
                    val serial = query["serialnumber"] ?: return fail(400, 1, "INVALID_PARAMS")
                    caller ?: return fail(401, 128, "NOT_LOGGED_IN")
                    val key = UUID.randomUUID().toString().replace("-", "").take(12)
                    val expireAt = now() / 1000 + 120
                    pairKeys[key] = PairKey(serial, caller, expireAt)
                    return ok(buildJsonObject { put("pairKey", key); put("expireAt", expireAt) })
                }
                path.endsWith("/addDevice/pairStatus") -> {
                    val key = pairKeys[query["pairkey"].orEmpty()]
                    val device = key?.device
                    return ok(buildJsonObject {
                        when {
                            device != null -> {
                                put("status", "SUCCESS"); put("serialNumber", sn(device)); put("deviceID", device["deviceID"]!!)
                                device["newestFirmware"]?.let { put("newestFirmware", it) }
                            }
                            key != null && key.expireAt > now() / 1000 -> { put("status", "WAIT"); put("serialNumber", key.serial) }
                            else -> put("status", "NOT_EXIST")
                        }
                    })
                }
                path.endsWith("/addDevice/bind") && method == "POST" -> {
                    // The camera's side: the key it read (or the A4x bind code) and its own serial.
                    val serial = str("serialNumber") ?: return fail(400, 1, "INVALID_PARAMS")
                    val owner = accountDevices.entries.firstOrNull { (_, list) -> list.any { sn(it) == serial } }?.key
                    str("bindCode")?.let { code ->
                        val bind = bindCodes[code]?.takeIf { it.operationId != null } ?: return fail(404, 1, "BIND_CODE_NOT_EXIST")
                        if (owner != null && owner != bind.account) return fail(409, 12, "DEVICE_REGISTERED_TO_ANOTHER_USER")
                        bind.device = join(bind.account, serial, true)
                        return ok(buildJsonObject { put("deviceID", bind.device!!["deviceID"]!!) })
                    }
                    val key = pairKeys[str("pairKey").orEmpty()]?.takeIf { it.expireAt > now() / 1000 }
                        ?: return fail(404, 1, "PAIR_KEY_NOT_EXIST")
                    if (key.serial != serial) return fail(403, 166, "SERIAL_NOT_MATCH")
                    if (owner != null && owner != key.account) return fail(409, 12, "DEVICE_REGISTERED_TO_ANOTHER_USER")
                    key.device = join(key.account, serial, false)
                    return ok(buildJsonObject { put("deviceID", key.device!!["deviceID"]!!) })
                }
                path == "/device/queryBindCode" -> {
                    val account = a4xAccount() ?: return a4x(-1024, "USER_KICKED_OUT", null)
                    val code = UUID.randomUUID().toString().replace("-", "").take(16)
                    bindCodes[code] = BindCode(account)
                    return a4x(0, "Success", JsonPrimitive(code))
                }
                path == "/device/queryDeviceBindCodeByte" -> {
                    val bind = bindCodes[str("bindCode").orEmpty()]?.takeIf { it.account == a4xAccount() }
                        ?: return a4x(-3011, "INVALID_BIND_CODE", null)
                    val contents = listOf(str("networkName"), str("password"), str("bindCode"), str("timeZone")).joinToString("\n") { it.orEmpty() }
                    bind.operationId = UUID.randomUUID().toString()
                    return a4x(0, "Success", buildJsonObject {
                        put("operationId", bind.operationId); put("contents", contents)
                        // The image field holds the Base64 of the newline-joined text contents,
                        // not encoded picture data, so a client that renders it as an image gets
                        // no QR code.
                        put("image", java.util.Base64.getEncoder().encodeToString(contents.encodeToByteArray()))
                    })
                }
                path == "/device/bindcheck/step" -> {
                    val operation = str("operationId")
                    val bind = bindCodes.values.firstOrNull { it.operationId == operation && it.account == a4xAccount() }
                        ?: return a4x(-3011, "INVALID_BIND_REQUEST_ID", null)
                    // Step 0 while no camera presented the code; a bound device is past every step.
                    return a4x(0, "Success", buildJsonObject {
                        put("serialNumber", bind.device?.let { sn(it) }.orEmpty()); put("operationId", operation)
                        // Only two step values are ever reported: 0 until a camera binds with the
                        // code, then 5 at once, with no step in between.
                        put("deviceBindStep", if (bind.device == null) 0 else 5)
                    })
                }
            }
            return false
        }

        fun events(): Boolean {
            val serial = str("serialnumber") ?: path.substringAfter("/devices/").substringBefore('/')
            if (devices(caller).none { sn(it) == serial }) return fail(404, 13, "DEVICE_NOT_EXISTS")
            val stored = CloudStandIn.deviceEvents[serial].orEmpty().toList().map { e ->
                val time = e["alertTime"]!!.jsonPrimitive.content.toLong()
                // Every stored event is marked as image mode here, whatever the original report
                // carried.
                JsonObject(e + mapOf("alarmId" to JsonPrimitive("$serial-$time"), "videoMode" to JsonPrimitive("image")))
            }.sortedByDescending { time(it) }
            if (path.endsWith("/event/downloadLink")) {
                val event = stored.firstOrNull { it["alarmId"]!!.jsonPrimitive.content == str("alarmId") }
                    ?: return fail(404, 61, "DEVICE_EVENT_NOT_EXISTS")
                val pic = event["pic"]?.takeIf { it !is JsonNull }?.jsonPrimitive?.content
                return ok(buildJsonObject {
                    put("eventList", JsonArray(listOf(buildJsonObject {
                        // The video file list is always empty and the link lifetime is a fixed
                        // 600, so only a stored picture can be downloaded.
                        put("alarmId", event["alarmId"]!!); put("videoFileList", JsonArray(emptyList()))
                        put("picList", JsonArray(listOfNotNull(pic).map { JsonPrimitive(objectUrl(it)) }))
                    })))
                    put("ttl", 600)
                })
            }
            Regex("/events/(\\d+)$").find(path)?.let { m ->
                return ok(stored.firstOrNull { time(it) == m.groupValues[1].toLong() } ?: return fail(404, 61, "DEVICE_EVENT_NOT_EXISTS"))
            }
            val byDate = Regex("/events/bydate/([^/]+)$").find(path)?.groupValues?.get(1)
            val zone = runCatching { java.time.ZoneId.of(query["tz"]) }.getOrDefault(java.time.ZoneOffset.UTC)
            val from = query["starttime"]?.toLongOrNull() ?: 0
            val to = query["endtime"]?.toLongOrNull() ?: Long.MAX_VALUE
            val after = query["startkey"]?.toLongOrNull()
            val matching = stored.filter { e ->
                time(e) in from..to && (after == null || time(e) < after) &&
                    (byDate == null || java.time.Instant.ofEpochMilli(time(e)).atZone(zone).toLocalDate().toString() == byDate)
            }.let { if (query["reverse"] == "0") it.reversed() else it }
            val page = matching.take(query["limit"]?.toIntOrNull() ?: matching.size)
            return ok(buildJsonObject {
                if (page.size < matching.size) put("startKey", time(page.last()).toString())
                put("events", JsonArray(page))
            })
        }

        fun time(e: JsonObject) = e["alertTime"]!!.jsonPrimitive.content.toLong()

        fun jwt(): Boolean {
            val token = UUID.randomUUID().toString() + "." + query["serialnumber"].orEmpty()
            caller?.let { jwts[token] = it }
            // A JWT lives an hour (expireAt in epoch milliseconds).
            return ok(buildJsonObject { put("jwtToken", token); put("expireAt", now() + 3_600_000) })
        }

        fun assistant(): Boolean {
            val route = path.substringAfter("v1/ai/")
            val mine = route == "chat-messages" || route == "conversations" || route.startsWith("conversations/") ||
                route == "messages" || route.endsWith("/stop") || route.endsWith("/suggested") ||
                route in setOf("text-to-audio", "audio-to-text", "upload")
            if (!mine) return false
            val account = jwts[exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim().orEmpty()]
                ?: return fail(401, 72, "UNAUTHORIZED")
            val own = conversations.values.filter { it.account == account }.sortedByDescending { it.at }
            fun message(id: String?) = own.flatMap { c -> c.messages.map { c to it } }.firstOrNull { it.second.id == id || it.second.task == id }
            when {
                route == "chat-messages" -> return chat(account)
                route.endsWith("/stop") -> {
                    message(route.removeSuffix("/stop").substringAfterLast('/')) ?: return fail(404, 1, "TASK_NOT_FOUND")
                    // Stop only checks that the task or message exists and reports success.
                    // Nothing is interrupted, because chat writes its whole stream before it
                    // returns.
                    return ok(buildJsonObject { put("result", "success") })
                }
                route.endsWith("/suggested") -> {
                    val (_, m) = message(route.removeSuffix("/suggested").substringAfterLast('/')) ?: return fail(404, 1, "MESSAGE_NOT_FOUND")
                    val words = m.query.split(Regex("\\s+")).filter { it.isNotEmpty() }
                    return ok(buildJsonObject {
                        put("result", "success")
                        // Suggestions are built from the question rather than generated. For
                        // example, the query "how are you" gives "Tell me more about how", "… are"
                        // and "… you"; a shorter query gives fewer suggestions.
                        put("data", JsonArray(words.takeLast(3).map { JsonPrimitive("Tell me more about $it") }))
                    })
                }
                route == "conversations" -> {
                    val page = own.dropWhile { query["last_id"] != null && it.id != query["last_id"] }
                        .drop(if (query["last_id"] != null) 1 else 0)
                    val limit = query["limit"]?.toIntOrNull() ?: 20
                    return ok(buildJsonObject {
                        put("limit", limit); put("has_more", page.size > limit)
                        put("data", JsonArray(page.take(limit).map { c ->
                            buildJsonObject {
                                put("id", c.id); put("name", c.name); put("status", "normal"); put("created_at", c.at / 1000)
                                put("updated_at", (c.messages.lastOrNull()?.at ?: c.at) / 1000)
                            }
                        }))
                    })
                }
                route.startsWith("conversations/") && method == "DELETE" -> {
                    val c = own.firstOrNull { it.id == route.substringAfter('/') } ?: return fail(404, 1, "CONVERSATION_NOT_FOUND")
                    conversations.remove(c.id)
                    return true.also { exchange.sendResponseHeaders(204, -1) }
                }
                route == "messages" -> {
                    val c = own.firstOrNull { it.id == query["conversation_id"] } ?: return fail(404, 1, "CONVERSATION_NOT_FOUND")
                    // The messages before first_id (all when none), the newest last.
                    val all = c.messages.toList().let { l -> l.takeWhile { it.id != query["first_id"] } }
                    val limit = query["limit"]?.toIntOrNull() ?: 20
                    return ok(buildJsonObject {
                        put("limit", limit); put("has_more", all.size > limit)
                        put("data", JsonArray(all.takeLast(limit).map { m ->
                            buildJsonObject {
                                put("id", m.id); put("conversation_id", c.id); put("query", m.query); put("answer", m.answer)
                                put("created_at", m.at / 1000)
                            }
                        }))
                    })
                }
                route == "text-to-audio" -> {
                    val text = str("text")?.takeIf { it.isNotEmpty() } ?: message(str("message_id"))?.second?.answer
                        ?: return fail(404, 1, "MESSAGE_NOT_FOUND")
                    // The audio is the text's bytes: audio-to-text reads them back.
                    val bytes = text.encodeToByteArray()
                    // The body is the UTF-8 bytes of the text sent under an audio/mpeg type, not
                    // encoded audio. A real player would fail on it, but audio-to-text below turns
                    // it straight back into the text.
                    exchange.responseHeaders.add("Content-Type", "audio/mpeg")
                    exchange.sendResponseHeaders(200, bytes.size.toLong())
                    exchange.responseBody.write(bytes)
                    return true
                }
                else -> {
                    val (name, bytes) = filePart() ?: return fail(400, 1, "NO_FILE")
                    // Transcription is only a UTF-8 decode of the uploaded file's bytes, trimmed.
                    // It round-trips text-to-audio's output, but real audio would come back as
                    // unreadable text.
                    if (route == "audio-to-text") return ok(buildJsonObject { put("text", bytes.decodeToString().trim()) })
                    val mime = when {
                        bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "image/jpeg"
                        bytes.size > 3 && bytes.copyOfRange(1, 4).decodeToString() == "PNG" -> "image/png"
                        else -> return fail(415, 1, "UNSUPPORTED_FILE")
                    }
                    return ok(buildJsonObject {
                        // The file id is a name-based UUID of the bytes, so uploading the same
                        // bytes twice gives the same id.
                        put("id", UUID.nameUUIDFromBytes(bytes).toString()); put("name", name); put("size", bytes.size)
                        put("extension", mime.substringAfter('/')); put("mime_type", mime); put("created_at", now() / 1000)
                    })
                }
            }
        }

        /** A chat answers the question's words, one message event each, then message_end; the conversation keeps it. */
        fun chat(account: String): Boolean {
            val question = str("query")?.takeIf { it.isNotBlank() } ?: return fail(400, 1, "EMPTY_QUERY")
            val given = str("conversation_id")?.takeIf { it.isNotEmpty() }
            val conversation = if (given != null) conversations[given]?.takeIf { it.account == account } ?: return fail(404, 1, "CONVERSATION_NOT_FOUND")
                else Conversation(UUID.randomUUID().toString(), account, question.take(24), now()).also { conversations[it.id] = it }
            val words = question.trim().split(Regex("\\s+"))
            val message = Message(UUID.randomUUID().toString(), UUID.randomUUID().toString(), question, words.joinToString(" "), now())
            conversation.messages += message
            exchange.responseHeaders.add("Content-Type", "text/event-stream")
            exchange.sendResponseHeaders(200, 0)
            fun send(event: String, answer: String?) {
                val data = buildJsonObject {
                    put("event", event); put("conversation_id", conversation.id); put("message_id", message.id)
                    put("task_id", message.task); put("created_at", message.at / 1000); answer?.let { put("answer", it) }
                }
                exchange.responseBody.write("data: $data\n\n".encodeToByteArray())
                exchange.responseBody.flush()
            }
            // No answer is generated: the stream repeats the question's words joined by single
            // spaces, one message event each. Every word but the last carries a trailing space, so
            // the chunks concatenate back to the stored answer.
            words.forEachIndexed { i, w -> send("message", if (i < words.size - 1) "$w " else w) }
            send("message_end", null)
            return true
        }

        /** The first file part of a multipart body: its file name and bytes. */
        fun filePart(): Pair<String, ByteArray>? {
            val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
                ?.takeIf { it.isNotEmpty() } ?: return null
            val text = String(body, Charsets.ISO_8859_1)
            val part = text.split("--$boundary").firstOrNull { it.contains("filename=") } ?: return null
            val name = Regex("filename=\"([^\"]*)\"").find(part)?.groupValues?.get(1).orEmpty()
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            return name to content.toByteArray(Charsets.ISO_8859_1)
        }

        fun services(): Boolean {
            val stage = query["stage"]
            when {
                // No payment can be taken here (the store and payment stand-ins sell nothing, receipts are
                // never verified), so every subscription asked for is refused: paid benefits stay off.
                path.endsWith("/subscriptions") && method == "POST" -> {
                    str("serviceKey") ?: return fail(400, 1, "INVALID_PARAMS")
                    // A well-formed request is still always refused. The only way a paid
                    // subscription reaches an account is seedPaidSubscription.
                    return fail(402, 169, "UNKNOWN_PAYMENT_METHOD")
                }
                // The caller's own subscriptions, listed and read by id.
                method == "GET" && Regex("/subscriptions(/[^/]+)?$").containsMatchIn(path) -> {
                    val own = accountSubscriptions[caller ?: return fail(401, 128, "NOT_LOGGED_IN")].orEmpty().toList().map { s ->
                        JsonObject(s.filterKeys { it in setOf("subscriptionId", "serviceKey", "createAt") })
                    }
                    if (path.endsWith("/subscriptions")) return ok(buildJsonObject { put("subscriptions", JsonArray(own)) })
                    return ok(own.firstOrNull { it["subscriptionId"]?.jsonPrimitive?.content == path.substringAfterLast('/') }
                        ?: return fail(404, 1, "SUBSCRIPTION_NOT_FOUND"))
                }
                // The catalog is asked by stage (a device's services, /devices/SN/services, are not kept here).
                path.endsWith("/services") && method == "GET" && stage != null -> {
                    val list = catalog[stage].orEmpty().values.sortedBy { it["priority"]!!.jsonPrimitive.content.toInt() }
                    val bytes = JsonArray(list).toString().encodeToByteArray()
                    exchange.responseHeaders.add("Content-Type", "application/json")
                    exchange.sendResponseHeaders(200, bytes.size.toLong())
                    exchange.responseBody.write(bytes)
                    return true
                }
                path.substringBeforeLast('/').endsWith("/services") && method == "GET" && stage != null ->
                    return ok(catalog[stage]?.get(path.substringAfterLast('/')) ?: return fail(404, 136, "SERVICE_NOT_FOUND"))
                path.endsWith("/collectionStorage/space") -> {
                    val latest = accountSubscriptions[caller ?: return fail(401, 128, "NOT_LOGGED_IN")]?.lastOrNull()
                    val plan = latest?.get("planType")?.jsonPrimitive?.content
                    return ok(buildJsonObject {
                        // The total is 1 GiB with no subscription. With one, the latest
                        // subscription's plan decides it: 100 GiB for "year" and 10 GiB for any
                        // other value, so it does not follow a plan's maxStorageSizeInBytes.
                        put("total", if (latest == null) FREE_SPACE else storageOf(plan)); put("used", usedSpace())
                        put("subscriptionId", latest?.get("subscriptionId") ?: JsonNull); put("planType", plan)
                        put("expireAt", latest?.let { it["createAt"]!!.jsonPrimitive.content.toLong() + days(plan) * 86_400_000L })
                    })
                }
                Regex("/campaign/[^/]+$").containsMatchIn(path) && method == "POST" -> {
                    val key = path.substringAfterLast('/')
                    val account = caller ?: return fail(401, 128, "NOT_LOGGED_IN")
                    if (catalog.values.none { it.containsKey(key) }) return fail(404, 136, "SERVICE_NOT_FOUND")
                    val list = coupons.getOrPut(account) { java.util.Collections.synchronizedList(mutableListOf()) }
                    if (list.any { it["templateId"]?.jsonPrimitive?.content == key }) return fail(409, 176, "CAMPAIGN_USED")
                    val coupon = buildJsonObject {
                        put("id", UUID.randomUUID().toString()); put("type", "discount"); put("useFor", "cloudService")
                        put("createdAt", now()); put("startTime", now()); put("endTime", now() + 30 * 86_400_000L); put("expiration", 30)
                        put("value", 100); put("code", UUID.randomUUID().toString().take(8).uppercase()); put("jumpTo", JsonNull)
                        put("limit", buildJsonObject {
                            put("des", "campaign $key"); put("onlyForUpgrade", false); put("serviceKey", key); put("planType", JsonNull); put("priceType", JsonNull)
                        })
                        put("status", "usable"); put("templateId", key); put("isTrial", false); put("source", "campaign")
                        put("showDialog", true); put("username", account)
                    }
                    list += coupon
                    return ok(buildJsonObject { put("id", coupon["id"]!!); put("code", coupon["code"]!!) })
                }
                path.endsWith("/coupons/") || path.endsWith("/coupons") -> {
                    val list = coupons[caller ?: return fail(401, 128, "NOT_LOGGED_IN")].orEmpty().toList()
                    fun usable(c: JsonObject) = c["status"]?.jsonPrimitive?.content == "usable" && c["endTime"]!!.jsonPrimitive.content.toLong() > now()
                    return ok(buildJsonObject {
                        put("data", JsonArray(list.filter {
                            when (query["status"]) { "active" -> usable(it); "not_active" -> !usable(it); else -> true }
                        }))
                    })
                }
                path.endsWith("/coupon/giftcard") -> {
                    val card = coupons[caller].orEmpty().toList().firstOrNull { it["code"]?.jsonPrimitive?.content == query["cardid"] }
                    return ok(buildJsonObject {
                        put("code", if (card == null) 400 else 200)
                        if (card != null) put("used", card["status"]?.jsonPrimitive?.content == "used")
                    })
                }
                path.endsWith("/deviceCloudService") -> {
                    val owner = query["owner"].orEmpty()
                    val account = CloudStandIn.accounts.keys.firstOrNull { it == owner || uid(it).toString() == owner }
                    if (devices(account).none { sn(it) == query["serialnumber"] }) return fail(404, 13, "DEVICE_NOT_EXISTS")
                    return ok(buildJsonObject {
                        // The bird detection flag turns on for any subscription the account holds,
                        // whatever service that subscription is for.
                        put("birdDetectionService", buildJsonObject { put("enable", !accountSubscriptions[account].isNullOrEmpty()) })
                    })
                }
            }
            return devicesRoutes()
        }

        /** The bytes of the stored objects that the moment collections name. */
        fun usedSpace() = CloudStandIn.collections.values.flatMap { (it["fileList"] as? JsonArray).orEmpty() }
            .mapNotNull { (it as? JsonPrimitive)?.content }
            .sumOf { key -> CloudStandIn.objects["/" + key.replace(':', '/').trimStart('/')]?.bytes?.size?.toLong() ?: 0L }

        fun devicesRoutes(): Boolean {
            when {
                path.endsWith("/opendoorschedule") && method == "PUT" -> {
                    // The client's delete of a schedule: the one of its code leaves the list.
                    val list = CloudStandIn.doorSchedules[path.substringBeforeLast('/').substringAfterLast('/')]
                    if (list?.removeIf { it["code"]?.jsonPrimitive?.content == str("code") } != true) return fail(404, 1, "SCHEDULE_NOT_FOUND")
                    return ok(envelope(0, "Success", null, null))
                }
                path.endsWith("/v1/sharing/code") && method == "GET" -> {
                    val serial = query["serialnumber"]
                    if (devices(caller).none { sn(it) == serial }) return fail(404, 13, "DEVICE_NOT_EXISTS")
                    // The code is any unused six-digit number, and it lives ten minutes from its
                    // issue.
                    val code = generateSequence { (100000..999999).random().toString() }.first { !shareCodes.containsKey(it) }
                    shareCodes[code] = ShareCode(serial!!, caller!!, now() + 600_000)
                    return ok(buildJsonObject {
                        put("endpoint", "http://" + exchange.requestHeaders.getFirst("Host")); put("code", code); put("expireAt", shareCodes[code]!!.expireAt)
                    })
                }
                path.endsWith("/v1/sharing/code") || path.endsWith("/v1/sharing/codeInfo") -> {
                    val share = shareCodes[query["code"].orEmpty()]?.takeIf { it.expireAt > now() } ?: return fail(404, 43, "SHARING_NOT_EXISTS")
                    val node = devices(share.owner).firstOrNull { sn(it) == share.serial } ?: return fail(500, 9, "DEVICE_DELETED")
                    if (path.endsWith("/codeInfo")) return ok(buildJsonObject {
                        put("ownerName", share.owner); put("productCode", node["productCode"] ?: JsonNull); put("expireAt", share.expireAt)
                        put("caller", caller.orEmpty()); put("serialNumber", share.serial)
                    })
                    val account = caller ?: return fail(401, 128, "NOT_LOGGED_IN")
                    if (account == share.owner) return fail(400, 30, "DEVICE_CANNOT_SHARE_TO_OWNER")
                    val device = node["deviceID"]!!.jsonPrimitive.content.toInt()
                    val sid = CloudStandIn.sharings.entries.firstOrNull { (_, s) -> s.first == device && s.second["TE"]?.jsonPrimitive?.content == account }?.key
                        ?: ((CloudStandIn.sharings.keys.maxOrNull() ?: 0L) + 1).also { id ->
                            CloudStandIn.sharings[id] = device to buildJsonObject { put("SID", id); put("TE", account); put("EE", true) }
                        }
                    return ok(buildJsonObject { put("sharingId", sid) })
                }
                path.endsWith("/location/search-by-city") -> {
                    val city = query["city"].orEmpty().lowercase()
                    if (city.isBlank()) return fail(400, 1, "INVALID_PARAMS")
                    return ok(buildJsonObject {
                        put("items", JsonArray(places().filter { it.second.lowercase().contains(city) }.map { (id, label) ->
                            buildJsonObject { put("locationAreaId", id); put("label", label) }
                        }))
                    })
                }
                path.endsWith("/location/search-by-geometry") -> {
                    val (lng, lat) = query["position"].orEmpty().split(',').mapNotNull { it.trim().toDoubleOrNull() }.takeIf { it.size == 2 }
                        ?: return fail(400, 1, "INVALID_PARAMS")
                    // position is longitude,latitude as the client sends it; the stored place whose point
                    // (AWS place JSON: Geometry.Point = [lng, lat]) is nearest.
                    val nearest = places().mapNotNull { (id, label, point) -> point?.let { Triple(id, label, (it.first - lng) * (it.first - lng) + (it.second - lat) * (it.second - lat)) } }
                        .minByOrNull { it.third } ?: return fail(404, 1, "LOCATION_NOT_FOUND")
                    return ok(buildJsonObject { put("locationAreaId", nearest.first); put("label", nearest.second) })
                }
                path.endsWith("/v1/voicemessages") -> {
                    val folder = "/voicemessages/${query["locale"].orEmpty()}/"
                    return ok(buildJsonObject {
                        put("voiceMessages", JsonArray(CloudStandIn.objects.keys.filter { it.contains(folder) }.sorted()
                            .map { JsonPrimitive("http://127.0.0.1:${CloudStandIn.port}$it") }))
                    })
                }
            }
            return false
        }

        /** The device locations stored (awsPlaceId, label, and the point of the raw place JSON). */
        fun places() = CloudStandIn.records.values.filter { it["awsPlaceId"] != null }.map { r ->
            val raw = r["awsPlaceRawJson"]?.takeIf { it !is JsonNull }?.jsonPrimitive?.content
            val point = runCatching {
                val p = Json.parseToJsonElement(raw!!).jsonObject["Geometry"]!!.jsonObject["Point"]!!.jsonArray
                p[0].jsonPrimitive.content.toDouble() to p[1].jsonPrimitive.content.toDouble()
            }.getOrNull()
            Triple(r["awsPlaceId"]!!.jsonPrimitive.content, r["label"]?.takeIf { it !is JsonNull }?.jsonPrimitive?.content.orEmpty(), point)
        }.distinctBy { it.first }
    }

    private const val FREE_SPACE = 1L shl 30

    /** Puts the catalog file's services (`-Dcloud.standin.catalog`, else stubs/standin/cloud/catalog.json) into their stages, in order. */
    fun loadCatalog() = Json.parseToJsonElement(java.io.File(System.getProperty("cloud.standin.catalog") ?: "stubs/standin/cloud/catalog.json").readText())
        .jsonObject.forEach { (stage, services) ->
            val entries = catalog.getOrPut(stage) { ConcurrentHashMap() }
            services.jsonArray.forEachIndexed { i, s -> entries.putIfAbsent(s.jsonObject["key"]!!.jsonPrimitive.content, entry(s.jsonObject, JsonPrimitive(i))) }
        }

    /** A file key `bucket:key` (or a path) as its URL on the object store. */
    private fun objectUrl(key: String) = "http://127.0.0.1:${CloudStandIn.port}/" + key.replace(':', '/').trimStart('/')

    /** A [service] (key, name, minPrice, plans) with the rest the client reads: its pages here, no AI skill, its [priority]. */
    private fun entry(service: JsonObject, priority: JsonElement): JsonObject {
        fun url(file: String) = JsonPrimitive(objectUrl("services/${service["key"]!!.jsonPrimitive.content}/$file"))
        return JsonObject(service + mapOf("cover" to url("cover.png"), "introductionPageUrl" to url("intro.html"), "developerInfoUrl" to url("developer.html"),
            "isInAiSkillMarket" to JsonPrimitive(false), "needEventRecording" to JsonPrimitive(false), "priority" to priority))
    }

    private fun storageOf(planType: String?) = if (planType == "year") 100L shl 30 else 10L shl 30

    private fun days(planType: String?) = if (planType == "year") 365 else 30

    /**
     * A paid subscription of [account] ([request]: serviceKey, planType, price, subscriptionId) as a
     * purchase would leave it: kept on the account, its service and plan put into [stage]'s catalog,
     * the account's coupon for that service used. The stand-in takes no payment, so no route or
     * setting reaches this: only a test's own call seeds one.
     */
    fun seedPaidSubscription(account: String, stage: String?, request: JsonObject) {
        fun str(name: String) = request[name]?.jsonPrimitive?.content
        // A request without serviceKey throws here. Because nothing but a direct call reaches this
        // function, no error body is produced for it.
        val key = str("serviceKey")!!
        val plan = buildJsonObject { put("type", str("planType") ?: "month"); put("maxDevices", 1); put("maxStorageSizeInBytes", storageOf(str("planType"))) }
        catalog.getOrPut(stage ?: "prod") { ConcurrentHashMap() }.compute(key) { _, old ->
            val plans = (old?.get("plans") as? JsonArray).orEmpty().filter { it.jsonObject["type"] != plan["type"] } + plan
            entry(buildJsonObject {
                put("key", key); put("name", old?.get("name") ?: JsonPrimitive(key))
                put("minPrice", listOfNotNull(old?.get("minPrice")?.jsonPrimitive?.content?.toIntOrNull(), str("price")?.toIntOrNull()).minOrNull())
                put("plans", JsonArray(plans))
            }, old?.get("priority") ?: JsonPrimitive(catalog[stage ?: "prod"]!!.size))
        }
        accountSubscriptions.getOrPut(account) { java.util.Collections.synchronizedList(mutableListOf()) } +=
            JsonObject(request + ("createAt" to JsonPrimitive(System.currentTimeMillis())))
        coupons[account]?.replaceAll { c ->
            if (c["limit"]!!.jsonObject["serviceKey"]?.jsonPrimitive?.content == key) JsonObject(c + ("status" to JsonPrimitive("used"))) else c
        }
    }
}
