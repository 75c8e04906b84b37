// Stand-in for the vendor's cloud API and its object storage service: a plain local HTTP server
// (the JDK's com.sun.net.httpserver) that the manifest's endpoint settings point at. Objects are
// kept in memory: PUT stores a body, GET/HEAD answer from what was stored (a Range GET its bytes),
// DELETE removes it; a serial's recording list (cvrList) lists its folder's objects, signed, and
// a bucket's ListObjectsV2 its keys;
// a GET of a device's location answers the record earlier POSTs to it stored. The routes of
// ServiceRoutes (pairing and binding, events, assistant, cloud services...) are answered there first.
// POST with a JSON body to a cloud API path answers the a4x envelope {"result","msg","data"},
// built from the request and from what earlier requests stored. Registration keeps the account's
// password hash; a login with a matching hash answers the user and a fresh token pair.
// Accounts, babies and community users are answered by AccountRoutes; a path no route answers gets
// 404 with {"ret","msg"} (noRoute), a method it does not take 405 with the same.
// Post comments (POST /community/comment, GET /community/comment/list) are kept in memory; a logout
// ends the session token that signed it (a request signed with it then answers 401).
// Moment collections (/moments/...) are kept in memory: added, listed by tag and time, summed up
// by tag, deleted, published to the community list (with their owner), upvoted, reported, marked
// (liked, collected, shared) and deleted by their owner; a share link and the
// recap link are made from the request and the stored collections. The tag list and the client
// configuration's tag blocks are made from the tags those collections carry. Stories keep the
// config updates and confirmations posted for them (/story/configUpdate, /story/history/confirm)
// and answer them at /story/detail; milestone confirmations are kept by id.
// Bird data (/birdData/...) is made from the stored collections, each a sighting of its tags.
// Device sharings (POST /v1/sharings, GET /v1/sharings/device/{deviceId}, PUT and DELETE
// /v1/sharing/{id}) are kept per device: a sharing names a registered account and starts enabled
// (an unknown one answers 404, ret 43; an unknown subscription 404, ret 1).
// The A4x region token (GET /addx/token/v2) is issued to the signed-in account and names this server
// (the Host the request came to) as the region's endpoint; the A4x sharing calls (POST /device/
// getshareid, requireshare, recentapprovals, handleapproval, sharestatus, undoshare, undoshareself)
// act for the account whose token the Authorization header carries (an unknown token answers -1024).
// Door-opening schedules (POST/GET /v1/device/{serial}/opendoorschedule) are kept per serial: each
// gets a fresh code, starts enabled (status 2) and is stamped with its creation time. Devices listed
// under /v1/devices (GET /v1/devices/v3) are unbound by DELETE /v1/device/{deviceID}.
// Devices are kept per account (the signed request's x-nvs-userid): POST /v1/devices/add adds its
// "devices" (a serial already there is replaced), GET /v1/devices/v3 lists the account's, GET
// /devices/{serial}/basicInfo answers the basic fields of one of them (another serial: 404, ret 13).
// A doorbell press (POST /v1/devices/ring {"serialNumber"}) of a device the caller's account holds
// answers what the call's push carries: the relay end (address, port, sslPort) and one ticket for
// each of the call's channels (videoTicket, audioTicket), issued on the camera stand-in's relay end.
// A4x device commands (POST /device/wakeupDevice, dormancy/switch, doalarm, otastart, sdCardFormat,
// querySdCardFormat, getWebrtcTicket) act on the token's account's device whose addxSn they name;
// the ticket's signalServer is the A4x signalling server (standin.camera.A4xPeerStandIn, signalPort).
package standin.cloud

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.BindException
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

object CloudStandIn {
    /** Port of the manifest's endpoints; `-Dcloud.standin.port=N` moves it. */
    val port: Int get() = Integer.getInteger("cloud.standin.port", 18080)
    /** Port of the A4x signalling server (standin.camera.A4xPeerStandIn); `-Dcloud.standin.signalport=N` moves it. */
    val signalPort: Int get() = Integer.getInteger("cloud.standin.signalport", port + 2)

    internal class StoredObject(val bytes: ByteArray, val contentType: String, val modified: Long)

    internal val objects = ConcurrentHashMap<String, StoredObject>()
    internal val records = ConcurrentHashMap<String, JsonObject>()
    internal val doorSchedules = ConcurrentHashMap<String, MutableList<JsonObject>>()
    internal val accountDevices = ConcurrentHashMap<String, List<JsonObject>>()
    internal val accounts = ConcurrentHashMap<String, String>()
    private val liveTokens = ConcurrentHashMap<String, String>()
    private val endedTokens = ConcurrentHashMap<String, String>()
    private val comments = ConcurrentHashMap<String, MutableList<JsonObject>>()
    internal val collections = java.util.concurrent.ConcurrentSkipListMap<Long, JsonObject>()
    private val community = java.util.concurrent.ConcurrentSkipListMap<Long, JsonObject>()
    private val reports = ConcurrentHashMap<Long, List<String>>()
    private val postMarks = ConcurrentHashMap<String, MutableSet<String>>()
    internal val deviceEvents = ConcurrentHashMap<String, MutableList<JsonObject>>()
    private val nextCollectionId = java.util.concurrent.atomic.AtomicLong(1_000_000_000_000L)
    private val tagIds = ConcurrentHashMap<String, Int>()
    private val stories = ConcurrentHashMap<Long, JsonObject>()
    private val milestones = ConcurrentHashMap<Long, JsonObject>()
    internal val sharings = ConcurrentHashMap<Long, Pair<Int, JsonObject>>()
    internal val a4xTokens = ConcurrentHashMap<String, String>()
    private val a4xShareIds = ConcurrentHashMap<String, Triple<String, String, Long>>()
    private val a4xApprovals = ConcurrentHashMap<Int, JsonObject>()
    private val a4xShared = ConcurrentHashMap<String, MutableSet<String>>()
    private val a4xShareActions = setOf("getshareid", "requireshare", "recentapprovals", "handleapproval", "sharestatus", "undoshare", "undoshareself")
    private var server: HttpServer? = null

    /** Starts the server once; when another instance already holds the port, that one answers. */
    @Synchronized
    fun start() {
        if (server != null) return
        ServiceRoutes.loadCatalog()
        server = try {
            HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
        } catch (e: BindException) {
            null
        }
        ChatStandIn.startWebSocket()
        standin.camera.A4xPeerStandIn.start()
    }

    private fun handle(exchange: HttpExchange) = exchange.use {
        val path = it.requestURI.path
        val body = it.requestBody.readBytes()
        // A request signed with a token that a logout ended answers 401, as an expired assistant JWT does.
        if (signingToken(it, endedTokens) != null) return@use reply(it, 401, buildJsonObject { put("ret", 72); put("msg", "TOKEN_ENDED") })
        if (ServiceRoutes.answer(it, path, body)) return@use
        if (AccountRoutes.answer(it, path, body)) return@use
        // An object PUT at a moments path answers in its place, as at any other path.
        if (path.contains("/moments/") && it.requestMethod != "PUT" && objects[path] == null)
            return@use answerMoments(it, path.substringAfter("/moments/"), body)
        if (path.contains("/story/") && it.requestMethod != "PUT" && objects[path] == null && answerStory(it, path.substringAfter("/story/"), body))
            return@use
        if (path.contains("/v1/sharing")) return@use answerSharing(it, path, body)
        if (path.contains("/birdData/")) return@use answerBirdData(it, path.substringAfter("/birdData/"))
        if (path.contains("/devices/") && (path.contains("/events") || path.endsWith("/event/aiReport"))) return@use answerEvents(it, path, body)
        when (it.requestMethod) {
            "PUT" -> {
                val type = it.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream"
                objects[path] = StoredObject(body, type, System.currentTimeMillis())
                it.responseHeaders.add("ETag", etag(body))
                it.sendResponseHeaders(200, -1)
            }
            "GET", "HEAD" -> {
                val stored = objects[path]
                    ?: return@use if (it.requestMethod == "GET") answerRead(it, path) else it.sendResponseHeaders(404, -1)
                it.responseHeaders.add("Content-Type", stored.contentType)
                it.responseHeaders.add("Accept-Ranges", "bytes")
                it.responseHeaders.add("ETag", etag(stored.bytes))
                it.responseHeaders.add("Last-Modified", httpDate(stored.modified))
                val range = it.requestHeaders.getFirst("Range")?.let { r -> Regex("bytes=(\\d+)-(\\d*)").find(r) }
                if (it.requestMethod == "HEAD") {
                    it.responseHeaders.add("Content-Length", stored.bytes.size.toString())
                    it.sendResponseHeaders(200, -1)
                } else if (range != null) {
                    // A ranged GET answers the asked bytes (end inclusive, open end = to the last) as 206.
                    val from = range.groupValues[1].toInt()
                    if (from >= stored.bytes.size) return@use it.sendResponseHeaders(416, -1)
                    val to = (range.groupValues[2].toIntOrNull() ?: Int.MAX_VALUE).coerceAtMost(stored.bytes.size - 1)
                    it.responseHeaders.add("Content-Range", "bytes $from-$to/${stored.bytes.size}")
                    it.sendResponseHeaders(206, (to - from + 1).toLong())
                    it.responseBody.write(stored.bytes, from, to - from + 1)
                } else {
                    it.sendResponseHeaders(200, stored.bytes.size.toLong())
                    it.responseBody.write(stored.bytes)
                }
            }
            // Unbinding a device (DELETE /v1/device/{deviceID}) drops it from the stored device list.
            "DELETE" -> if (Regex("/v1/device/\\d+$").containsMatchIn(path)) unbindDevice(it, path.substringAfterLast('/').toInt())
                else if (objects.remove(path) != null) it.sendResponseHeaders(204, -1) else noRoute(it, path)
            "POST" -> answerApi(it, path, body)
            else -> noRoute(it, path, 405)
        }
    }

    /** The record routes: each write merges the request's fields into the record of its serialNumber (or of the path's family). */
    private val recordWrites = listOf("/device/updateDeviceName", "/v1/ai/addBlog", "/devices/[^/]+/location", "/v1/users/pushendpoint",
        "/customerTicket/feedback", "/v1/ai/messages/[^/]+/feedbacks").map(::Regex)

    /** No such route: 404 with the error envelope the clients read (ActionNotSupport). */
    internal fun noRoute(exchange: HttpExchange, path: String, status: Int = 404) =
        reply(exchange, status, buildJsonObject { put("ret", 6); put("result", -2); put("msg", "NO_ROUTE ${exchange.requestMethod} $path") })

    /**
     * The record routes write and getDeviceName reads the record of its serialNumber (NOT_FOUND
     * when none); other cloud API paths answer from what their own calls stored, and a path with no
     * route answers noRoute. The answer echoes the requestId the client sent.
     */
    private fun answerApi(exchange: HttpExchange, path: String, body: ByteArray) {
        // A logout (no body) ends the token that signed it: a later request signed with it answers 401.
        if (path.endsWith("/users/logout")) {
            val token = signingToken(exchange, liveTokens) ?: return reply(exchange, 401, buildJsonObject { put("ret", 72); put("msg", "TOKEN_UNKNOWN") })
            endedTokens[token] = liveTokens.remove(token)!!
            return reply(exchange, 200, envelope(0, "Success", null, null))
        }
        val request = runCatching { Json.parseToJsonElement(body.decodeToString()).jsonObject }.getOrNull()
        if (request == null) return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
        // The support chat's participant service and its contact set-up (ChatStandIn).
        if (path.contains("/participant/")) return ChatStandIn.answer(exchange, path, request).let { (status, json) -> reply(exchange, status, json) }
        if (path.endsWith("/customer-service/connect")) return reply(exchange, 200, ChatStandIn.connect(request))
        // A comment is kept under its post with a fresh id; GET /community/comment/list lists the post's.
        if (path.endsWith("/community/comment")) {
            val post = request["communityPostId"]?.jsonPrimitive?.content ?: return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
            val id = "c${comments.values.sumOf { it.size } + 1}"
            comments.getOrPut(post) { java.util.Collections.synchronizedList(mutableListOf()) } += buildJsonObject {
                put("id", id); put("username", ""); put("usernameUid", ""); put("content", request["content"] ?: JsonNull)
                put("createAt", System.currentTimeMillis()); put("replyCount", 0)
            }
            return reply(exchange, 200, buildJsonObject { put("success", true); put("commentId", id) })
        }
        if (path.endsWith("/configuration/v2")) return reply(exchange, 200, tagConfiguration())
        if (path.endsWith("/opendoorschedule")) {
            val code = "${100000 + doorSchedules.values.sumOf { it.size } + 1}"
            doorSchedules.getOrPut(path.substringBeforeLast('/').substringAfterLast('/')) { java.util.Collections.synchronizedList(mutableListOf()) } +=
                JsonObject(request + mapOf("code" to JsonPrimitive(code), "status" to JsonPrimitive(2), "createdAt" to JsonPrimitive(System.currentTimeMillis())))
            return reply(exchange, 200, buildJsonObject { put("code", code) })
        }
        val action = path.substringAfterLast('/')
        if (path == "/device/$action" && action in a4xShareActions) return answerA4xShare(exchange, action, request)
        if (path in a4xDevicePaths) return answerA4xDevice(exchange, path, request)
        if (path == "/v1/devices/add") return addDevices(exchange, request)
        if (path == "/v1/devices/ring") {
            val serial = request["serialNumber"]?.jsonPrimitive?.content
            if (devicesOf(exchange).none { it["serialNumber"]?.jsonPrimitive?.content == serial }) return reply(exchange, 404, envelope(-2, "NOT_FOUND", null, null))
            return reply(exchange, 200, envelope(0, "Success", standin.camera.PlayStandIn.ring(), null))
        }
        if (path.endsWith("/customerTicket/pageView")) {
            val contact = request["initialContactId"]?.jsonPrimitive?.content
            val pages = request["pages"] as? JsonArray
            if (contact.isNullOrEmpty() || pages == null) return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
            pageViews.getOrPut(contact) { java.util.Collections.synchronizedList(mutableListOf()) }.addAll(pages)
            return reply(exchange, 200, envelope(0, "Success", buildJsonObject { put("pages", pageViews[contact]!!.size) }, request["requestId"]))
        }
        val family = path.substringBeforeLast('/')
        val key = request["serialNumber"]?.jsonPrimitive?.content?.let { "$family#$it" } ?: family
        val requestId = request["requestId"]
        if (path.endsWith("/users/register") || path.endsWith("/users/login/v2")) return answerAccount(exchange, path, request)
        val fields = JsonObject(request - setOf("requestId", "language", "app"))
        val data: JsonElement = when {
            recordWrites.any { it.matches(path) } -> records.merge(key, fields) { old, new -> JsonObject(old + new) }!!
            path == "/device/getDeviceName" -> records[key] ?: return reply(exchange, 200, envelope(-2, "NOT_FOUND", null, requestId))
            else -> return noRoute(exchange, path)
        }
        reply(exchange, 200, envelope(0, "Success", data, requestId))
    }

    /**
     * A GET of a cloud API path reads the record that writes to its family stored (keyed by the
     * serialNumber query parameter as POST keys by the body's), plain as the GET clients decode it;
     * none stored answers 404.
     */
    private fun answerRead(exchange: HttpExchange, path: String) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').associate {
            it.substringBefore('=').lowercase() to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        if (path.endsWith("/cvrList")) return answerRecordings(exchange, query)
        if (path.endsWith("/addx/token/v2")) return answerA4xToken(exchange, query)
        if (query["list-type"] == "2") return answerBucketList(exchange, path.trim('/'), query)
        if (path.endsWith("/sts/client")) return answerSts(exchange, query["type"])
        if (path.endsWith("/community/comment/list")) {
            val list = comments[query["communitypostid"]].orEmpty().toList()
            return reply(exchange, 200, buildJsonObject { put("commentList", JsonArray(list)); put("totalCount", list.size) })
        }
        if (path.endsWith("/opendoorschedule")) return reply(exchange, 200, buildJsonObject {
            val list = doorSchedules[path.substringBeforeLast('/').substringAfterLast('/')].orEmpty().toList()
            put("schedules", JsonArray(list.take(query["limit"]?.toIntOrNull() ?: list.size)))
        })
        if (path.endsWith("/v1/devices/v3")) return reply(exchange, 200, buildJsonObject { put("devices", JsonArray(devicesOf(exchange))) })
        if (path.endsWith("/basicInfo")) {
            val serial = path.substringBeforeLast('/').substringAfterLast('/')
            val node = devicesOf(exchange).firstOrNull { it["serialNumber"]?.jsonPrimitive?.content == serial }
                ?: return reply(exchange, 404, buildJsonObject { put("ret", 13); put("msg", "DEVICE_NOT_EXISTS") })
            return reply(exchange, 200, JsonObject(node.filterKeys { it in setOf("wifiMac", "ethMac", "serialNumber", "addxSn", "addxUserSn", "productCode") }))
        }
        // Of the records kept, a GET reads back only a device's location and the blogs added (family /v1/ai).
        if (!Regex("/devices/[^/]+/location$|/v1/ai/blogs$").containsMatchIn(path)) return noRoute(exchange, path)
        val family = path.substringBeforeLast('/')
        val key = query["serialnumber"]?.let { "$family#$it" } ?: family
        val data = records[key] ?: return noRoute(exchange, path)
        reply(exchange, 200, data)
    }

    /** The support pages each contact viewed (POST /customerTicket/pageView), in the order sent. */
    internal val pageViews = ConcurrentHashMap<String, MutableList<JsonElement>>()

    /** Whether any account's device list holds [serial] (the play stand-in answers only for listed cameras). */
    fun listsDevice(serial: String) = accountDevices.values.any { list -> list.any { it["serialNumber"]?.jsonPrimitive?.content == serial } }

    /** Whether [sn] is the addxSn of a device on the stand-in that is not dormant (its camera joins its signalling group). */
    fun a4xAwake(sn: String) = sn !in a4xDormant && accountDevices.values.any { list -> list.any { it["addxSn"]?.jsonPrimitive?.content == sn } }

    /** The serials of every account's devices (the LAN stand-in answers a search with them). */
    fun listedSerials() = accountDevices.values.flatMap { list -> list.mapNotNull { it["serialNumber"]?.jsonPrimitive?.content } }.distinct()

    /** The devices added for the account the signed request names (none for no account). */
    private fun devicesOf(exchange: HttpExchange) =
        accountOf(exchange.requestHeaders.getFirst("x-nvs-userid"))?.let { accountDevices[it] }.orEmpty()

    /** Adds the request's devices to the caller's account, replacing those of the same serial. */
    private fun addDevices(exchange: HttpExchange, request: JsonObject) {
        val user = accountOf(exchange.requestHeaders.getFirst("x-nvs-userid"))
            ?: return reply(exchange, 401, envelope(-1, "NOT_LOGGED_IN", null, null))
        val added = (request["devices"] as? JsonArray ?: return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))).map { it.jsonObject }
        fun sn(node: JsonObject) = node["serialNumber"]?.jsonPrimitive?.content
        accountDevices.merge(user, added) { old, new -> old.filter { o -> new.none { sn(it) == sn(o) } } + new }
        reply(exchange, 200, envelope(0, "Success", null, null))
    }

    /** Removes the caller's device with [deviceId] from the list GET /v1/devices/v3 answers; an unknown id answers NOT_FOUND. */
    private fun unbindDevice(exchange: HttpExchange, deviceId: Int) {
        var found = false
        accountOf(exchange.requestHeaders.getFirst("x-nvs-userid"))?.let { user ->
            accountDevices.computeIfPresent(user) { _, devices ->
                devices.filter { it["deviceID"]?.jsonPrimitive?.content != "$deviceId" }.also { found = it.size < devices.size }
            }
        }
        reply(exchange, 200, if (found) envelope(0, "Success", null, null) else envelope(-2, "NOT_FOUND", null, null))
    }

    /**
     * The recording list of a serial: the stored objects in a folder named by the serial, stored
     * within [startTime, endTime], in path order after startKey, at most limit of them; startKey
     * names the next page when more remain. Each carries its plain URL and one signed for an hour.
     */
    private fun answerRecordings(exchange: HttpExchange, query: Map<String, String>) {
        val serial = query["serialnumber"] ?: return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
        val from = query["starttime"]?.toLongOrNull() ?: 0L
        val to = query["endtime"]?.toLongOrNull() ?: Long.MAX_VALUE
        val found = objects.entries.filter { (path, o) ->
            path.split('/').dropLast(1).lastOrNull() == serial && o.modified in from..to && path > query["startkey"].orEmpty()
        }.sortedBy { it.key }
        val page = found.take(query["limit"]?.toIntOrNull() ?: found.size)
        val expireAt = System.currentTimeMillis() / 1000 + 3600
        reply(exchange, 200, buildJsonObject {
            put("videoList", kotlinx.serialization.json.buildJsonArray {
                page.forEach { (path, o) ->
                    add(buildJsonObject {
                        put("createTime", o.modified)
                        put("originUrl", "http://127.0.0.1:$port$path")
                        put("signedUrl", "http://127.0.0.1:$port$path?expires=$expireAt&signature=${etag(path.encodeToByteArray()).trim('"')}")
                        put("size", o.bytes.size)
                    })
                }
            })
            if (found.size > page.size) put("startKey", page.last().key)
            put("expireAt", expireAt)
        })
    }

    /** S3's ListObjectsV2 of a bucket: its keys under prefix after start-after, in order, as XML. */
    private fun answerBucketList(exchange: HttpExchange, bucket: String, query: Map<String, String>) {
        val keys = objects.entries.map { it.key.removePrefix("/$bucket/") to it.value }
            .filter { (key, _) -> key.startsWith(query["prefix"].orEmpty()) && key > query["start-after"].orEmpty() && !key.startsWith("/") }
            .sortedBy { it.first }.take(query["max-keys"]?.toIntOrNull() ?: 1000)
        val dates = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val xml = keys.joinToString("", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Name>$bucket</Name><KeyCount>${keys.size}</KeyCount>", "</ListBucketResult>") { (key, o) ->
            "<Contents><Key>${key.replace("&", "&amp;").replace("<", "&lt;")}</Key><LastModified>${dates.format(Date(o.modified))}</LastModified>" +
                "<ETag>${etag(o.bytes).replace("\"", "&quot;")}</ETag><Size>${o.bytes.size}</Size><StorageClass>STANDARD</StorageClass></Contents>"
        }.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/xml")
        exchange.sendResponseHeaders(200, xml.size.toLong())
        exchange.responseBody.write(xml)
    }

    /**
     * Moment collections: each request is answered from its fields and the collections stored.
     * Ids are numbered from 10^12 up; a tag filter matches the tag's name at the asked level.
     */
    private fun answerMoments(exchange: HttpExchange, path: String, body: ByteArray) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val request = runCatching { Json.parseToJsonElement(body.decodeToString()).jsonObject }.getOrNull()
        fun id() = request?.get("id")?.jsonPrimitive?.content?.toLongOrNull()
        fun missing() = reply(exchange, 404, buildJsonObject { put("ret", 1); put("msg", "NOT_FOUND") })
        fun tagged(m: JsonObject, key: String?, level: String?): Boolean = key == null || (m["tags"] as JsonArray).any { t ->
            t.jsonObject[when (level) { "1" -> "level1"; "2" -> "level2"; else -> "tag" }]?.jsonPrimitive?.content == key
        }
        fun page(list: Collection<JsonObject>) = list.filter { m ->
            val id = m["id"]!!.jsonPrimitive.content.toLong()
            val time = m["createTime"]!!.jsonPrimitive.content.toLong()
            id > (query["startKey"]?.toLongOrNull() ?: 0) && time >= (query["startTime"]?.toLongOrNull() ?: 0) &&
                time <= (query["endTime"]?.toLongOrNull() ?: Long.MAX_VALUE) && tagged(m, query["tagKey"], query["tagLevel"])
        }.take(query["pageSize"]?.toIntOrNull() ?: Int.MAX_VALUE)
        fun keys(files: JsonElement?) = JsonArray((files as? JsonArray).orEmpty().map { it.jsonObject["fileKey"] ?: JsonNull })
        val caller = accountOf(exchange.requestHeaders.getFirst("x-nvs-userid")).orEmpty()
        fun share(id: Long, from: JsonObject) {
            community[id] = buildJsonObject {
                put("id", id); put("favoriteNumber", 0); put("createTime", System.currentTimeMillis()); put("upvote", false)
                put("fileList", from["fileList"] ?: JsonArray(emptyList())); put("tags", from["tags"] ?: JsonArray(emptyList()))
                put("owner", caller)
            }
        }
        // The community client (it adds its client headers twice, so two trace ids) reads a post with its
        // status, owner and the caller's marks; the collections client reads the stored fields.
        fun shown(m: JsonObject): JsonObject {
            if (exchange.requestHeaders["x-nvs-trace-id"].orEmpty().joinToString(",").split(',').size < 2) return JsonObject(m - "owner")
            val id = m["id"]!!.jsonPrimitive.content.toLong()
            val owner = m["owner"]!!.jsonPrimitive.content
            fun marked(kind: String) = postMarks["$kind#$id"].orEmpty()
            return buildJsonObject {
                put("id", "$id"); put("createTime", m["createTime"]!!); put("fileList", m["fileList"]!!); put("tags", m["tags"]!!)
                put("status", "normal"); put("owner", owner); put("ownerUid", "${uid(owner)}")
                put("liked", caller in marked("like")); put("likedNumber", marked("like").size)
                put("collected", caller in marked("collect")); put("collectNumber", marked("collect").size)
                put("sharedNumber", marked("share").size); put("commentNumber", comments["$id"].orEmpty().size); put("fromCurrentUser", owner == caller)
            }
        }
        when (path) {
            "collection/add" -> {
                val r = request ?: return reply(exchange, 400, buildJsonObject { put("ret", 1); put("msg", "INVALID_PARAMS") })
                val id = nextCollectionId.incrementAndGet()
                collections[id] = buildJsonObject {
                    put("id", id); put("published", false); put("username", ""); put("serialNumber", r["serialNumber"] ?: JsonNull)
                    put("createTime", r["alertTime"] ?: JsonPrimitive(System.currentTimeMillis()))
                    put("fileList", keys(r["fileList"])); put("tags", r["tags"] ?: JsonArray(emptyList()))
                }
                reply(exchange, 200, buildJsonObject { put("id", id) })
            }
            "tagList" -> {
                // The tags under parentId (0: all), each level's name a tag of its own.
                val parent = query["parentId"]?.toIntOrNull() ?: 0
                val all = knownTags()
                fun under(t: JsonObject): Boolean = parent == 0 || t["parentId"]!!.jsonPrimitive.content.toInt().let { p ->
                    p == parent || all.firstOrNull { it["id"]!!.jsonPrimitive.content.toInt() == p }?.let(::under) == true
                }
                val bytes = JsonArray(all.filter(::under)).toString().encodeToByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            }
            "collection/list" -> reply(exchange, 200, buildJsonObject { put("moments", JsonArray(page(collections.values))) })
            "community/list" -> reply(exchange, 200, buildJsonObject { put("moments", JsonArray(page(community.values).map(::shown))) })
            "collection/summary" -> {
                // One summary a tag name at the asked level (3 when none): its count and latest collection.
                val level = query["tagLevel"] ?: "3"
                val name = when (level) { "1" -> "level1"; "2" -> "level2"; else -> "tag" }
                val groups = collections.values.filter { tagged(it, query["tagKey"], level) }
                    .flatMap { m -> (m["tags"] as JsonArray).map { it.jsonObject[name]!!.jsonPrimitive.content to m } }
                    .filter { query["tagKey"] == null || it.first == query["tagKey"] }
                    .groupBy({ it.first }, { it.second })
                var summaries = groups.map { (tag, list) ->
                    val latest = list.maxBy { it["createTime"]!!.jsonPrimitive.content.toLong() }
                    buildJsonObject {
                        put("username", ""); put("createTime", latest["createTime"]!!); put("fileList", latest["fileList"]!!)
                        put("summaryNumber", list.size); put("summaryTag", tag); put("summaryTagLevel", level.toInt())
                    }
                }.sortedBy { it[query["sort"] ?: "createTime"]?.jsonPrimitive?.content?.toLongOrNull() ?: 0 }
                if (query["order"] != "asc") summaries = summaries.reversed()
                reply(exchange, 200, buildJsonObject { put("total", summaries.size); put("moments", JsonArray(summaries)) })
            }
            "collection/share" -> {
                val id = id() ?: return missing()
                val stored = collections[id] ?: return missing()
                collections[id] = JsonObject(stored + ("published" to JsonPrimitive(true)))
                share(id, stored)
                reply(exchange, 200, buildJsonObject { })
            }
            "collection/delete" -> {
                val id = id() ?: return missing()
                collections.remove(id) ?: return missing()
                reply(exchange, 200, buildJsonObject { })
            }
            "shareToCommunity" -> {
                val r = request ?: return reply(exchange, 400, buildJsonObject { put("ret", 1); put("msg", "INVALID_PARAMS") })
                val id = nextCollectionId.incrementAndGet()
                share(id, JsonObject(r + ("fileList" to keys(r["fileList"]))))
                reply(exchange, 200, buildJsonObject { put("id", "$id") })
            }
            "shareToThird" -> {
                val r = request ?: return reply(exchange, 400, buildJsonObject { put("ret", 1); put("msg", "INVALID_PARAMS") })
                val digest = etag(r.toString().encodeToByteArray()).trim('"').take(16)
                reply(exchange, 200, buildJsonObject {
                    put("shareLink", "http://127.0.0.1:$port/share/${r["shareApp"]?.jsonPrimitive?.content}/$digest")
                })
            }
            "community/report" -> {
                // One post by id (a report), or the posts of idList with their action: report, (un)like,
                // (un)collect or share, each marking the post for the caller.
                val ids = (request?.get("idList") as? JsonArray)?.map { it.jsonPrimitive.content.toLongOrNull() ?: -1 } ?: listOfNotNull(id())
                if (ids.isEmpty() || ids.any { !community.containsKey(it) }) return missing()
                val action = request!!["action"]?.jsonPrimitive?.content ?: "report"
                if (action !in setOf("report", "like", "unlike", "collect", "uncollect", "share"))
                    return reply(exchange, 400, buildJsonObject { put("ret", 1); put("msg", "INVALID_PARAMS") })
                ids.forEach { id ->
                    if (action == "report") reports[id] = (request["reason"] as? JsonArray).orEmpty().map { it.jsonPrimitive.content }
                    else postMarks.getOrPut("${action.removePrefix("un")}#$id") { ConcurrentHashMap.newKeySet() }
                        .let { if (action.startsWith("un")) it -= caller else it += caller }
                }
                reply(exchange, 200, buildJsonObject { })
            }
            "community/modify" -> {
                // The owner deletes a post ({id, delete: true}); keeping it changes nothing.
                val id = request?.get("id")?.jsonPrimitive?.content?.toLongOrNull() ?: return missing()
                if (community[id]?.get("owner")?.jsonPrimitive?.content != caller) return missing()
                if (request["delete"]?.jsonPrimitive?.content == "true") community.remove(id)
                reply(exchange, 200, buildJsonObject { })
            }
            "recapData" -> reply(exchange, 200, buildJsonObject {
                put("uuid", query["uuid"]); put("collections", collections.size)
                if (query["needHistory"] == "true") put("history", JsonArray(collections.values.toList()))
            })
            "community/recapLink" -> reply(exchange, 200, buildJsonObject {
                put("recapUrl", "http://127.0.0.1:$port/recap?collections=${collections.size}&published=${community.size}")
            })
            else -> {
                // community/{id}/upvote: one more favourite, and marked as upvoted.
                val id = Regex("^community/(\\d+)/upvote$").find(path)?.groupValues?.get(1)?.toLong() ?: return noRoute(exchange, exchange.requestURI.path)
                val stored = community[id] ?: return missing()
                community[id] = JsonObject(stored + mapOf(
                    "favoriteNumber" to JsonPrimitive(stored["favoriteNumber"]!!.jsonPrimitive.content.toLong() + 1),
                    "upvote" to JsonPrimitive(true)))
                reply(exchange, 200, buildJsonObject { })
            }
        }
    }

    /**
     * Bird data: each stored moment collection is a sighting of its tag names (the `tag` level) by
     * its serial at its createTime, listed as a video motion event (type 2); counts, summaries and
     * the search page are made from those sightings.
     */
    private fun answerBirdData(exchange: HttpExchange, path: String) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        fun long(key: String) = query[key]?.toLongOrNull()
        val sightings = collections.values.flatMap { m ->
            (m["tags"] as JsonArray).map { it.jsonObject["tag"]!!.jsonPrimitive.content to m }
        }.filter { (tag, m) ->
            val time = m["createTime"]!!.jsonPrimitive.content.toLong()
            time >= (long("startTime") ?: 0) && time <= (long("endTime") ?: Long.MAX_VALUE) &&
                (query["serialnumber"] == null || m["serialNumber"]?.jsonPrimitive?.content == query["serialnumber"]) &&
                (query["tag"] == null || tag == query["tag"]) && (query["birdName"] == null || tag == query["birdName"])
        }
        fun cover(m: JsonObject) = (m["fileList"] as JsonArray).firstOrNull() ?: JsonNull
        val byBird = sightings.groupBy({ it.first }, { it.second })
        when (path) {
            "eventCount" -> reply(exchange, 200, buildJsonObject {
                put("birdCountList", JsonArray(byBird.map { (tag, list) -> buildJsonObject { put("tag", tag); put("count", list.size) } }))
            })
            "search" -> {
                val size = query["pageSize"]?.toIntOrNull() ?: 20
                val page = sightings.sortedByDescending { it.second["createTime"]!!.jsonPrimitive.content.toLong() }
                    .drop(((query["pageNumber"]?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size).take(size)
                reply(exchange, 200, buildJsonObject {
                    put("total", sightings.size)
                    put("moments", JsonArray(page.map { (_, m) -> buildJsonObject {
                        put("username", m["username"]!!); put("serialNumber", m["serialNumber"]!!)
                        put("alertTime", m["createTime"]!!); put("alarmId", m["id"]!!.jsonPrimitive.content)
                        put("pic", cover(m)); put("type", 2)
                    } }))
                })
            }
            "summary", "logSummary" -> reply(exchange, 200, buildJsonObject {
                put("total", byBird.size)
                put("birds", JsonArray(byBird.map { (tag, list) ->
                    val latest = list.maxBy { it["createTime"]!!.jsonPrimitive.content.toLong() }
                    buildJsonObject {
                        put("birdName", tag); put("coverImageUrl", cover(latest)); put("createTime", latest["createTime"]!!)
                        if (path == "logSummary") put("count", list.size)
                    }
                }))
            })
            else -> noRoute(exchange, exchange.requestURI.path)
        }
    }

    /** The story calls kept here; false leaves the request to the general API answers. */
    private fun answerStory(exchange: HttpExchange, path: String, body: ByteArray): Boolean {
        val request = runCatching { Json.parseToJsonElement(body.decodeToString()).jsonObject }.getOrNull()
        fun long(o: JsonObject?, key: String) = o?.get(key)?.jsonPrimitive?.content?.toLongOrNull()
        when (path) {
            "configUpdate", "history/confirm" -> {
                val id = long(request, "storyId") ?: return true.also { reply(exchange, 400, buildJsonObject { put("ret", 1); put("msg", "INVALID_PARAMS") }) }
                val old = stories[id] ?: buildJsonObject { put("storyId", id) }
                stories[id] = if (path == "history/confirm") JsonObject(old + mapOf("serialNumber" to request!!["serialNumber"]!!, "userConfirmed" to JsonPrimitive(true)))
                else JsonObject(old + listOfNotNull(
                    request!!["storyName"]?.let { "storyName" to it },
                    if (request["aiDetection"] != null && request["fixedTimeInterval"] != null)
                        "storyConfig" to buildJsonObject { put("aiDetection", request["aiDetection"]!!); put("fixedTimeInterval", request["fixedTimeInterval"]!!) }
                    else null,
                ))
            }
            "milestone/confirm" -> {
                val id = long(request, "milestoneId") ?: return true.also { reply(exchange, 400, buildJsonObject { put("ret", 1); put("msg", "INVALID_PARAMS") }) }
                milestones[id] = buildJsonObject {
                    put("milestoneId", id)
                    if (request!!["end"]?.jsonPrimitive?.content == "true") put("userEndTime", System.currentTimeMillis())
                }
            }
            "detail" -> {
                val query = exchange.requestURI.rawQuery.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
                val story = query["storyId"]?.toLongOrNull()?.let { stories[it] }
                    ?: stories.values.lastOrNull { it["serialNumber"]?.jsonPrimitive?.content == query["serialNumber"] }
                    ?: return false
                reply(exchange, 200, JsonObject(story + ("enabled" to JsonPrimitive(true))))
                return true
            }
            else -> return false
        }
        reply(exchange, 200, buildJsonObject { })
        return true
    }

    /** The tags the stored collections carry, level 1 > level 2 > tag, each numbered on first sight. */
    private fun knownTags(): List<JsonObject> = (collections.values + community.values)
        .flatMap { (it["tags"] as? JsonArray).orEmpty() }.map { it.jsonObject }
        .flatMap { t ->
            val names = listOf("level1", "level2", "tag").map { t[it]?.jsonPrimitive?.content.orEmpty() }
            names.indices.map { i -> names.take(i + 1) }
        }.distinct().map { path ->
            val id = tagIds.getOrPut(path.joinToString("/")) { tagIds.size + 1 }
            buildJsonObject {
                put("id", id)
                put("parentId", if (path.size == 1) 0 else tagIds.getOrPut(path.dropLast(1).joinToString("/")) { tagIds.size + 1 })
                put("key", path.last()); put("name", path.last()); put("localizedKey", "tag_" + path.last().lowercase())
                put("type", listOf("category", "group", "species")[path.size - 1]); put("cover_url", JsonNull)
            }
        }

    /** The configuration's tag blocks: the tab bar offers the level-1 tags, search every tag known. */
    private fun tagConfiguration(): JsonObject {
        val tags = knownTags()
        fun block(list: List<JsonObject>) = buildJsonObject {
            put("value", JsonArray(list.map { it["id"]!! })); put("version", tags.size)
        }
        return buildJsonObject {
            put("tagsOnTab", block(tags.filter { it["parentId"]!!.jsonPrimitive.content == "0" }))
            put("tagsOnSearch", block(tags))
        }
    }

    /** Temporary credentials: fresh random keys for the asked type, valid for an hour. */
    private fun answerSts(exchange: HttpExchange, type: String?) {
        if (type.isNullOrEmpty()) return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
        fun random(bytes: Int) = ByteArray(bytes).also { java.security.SecureRandom().nextBytes(it) }
        reply(exchange, 200, buildJsonObject {
            put("accessKeyId", "ASIA" + random(8).joinToString("") { "%02X".format(it) })
            put("secretAccessKey", java.util.Base64.getEncoder().encodeToString(random(30)))
            put("sessionToken", java.util.Base64.getEncoder().encodeToString(random(48)))
            put("expireTime", 3600)
        })
    }

    /**
     * A sharing is added for a device id and a registered account (an unknown one answers 404) and
     * gets the next id; the device's sharings are listed; PUT sets a sharing's enable flag and
     * DELETE drops it (an unknown id answers 404).
     */
    private fun answerSharing(exchange: HttpExchange, path: String, body: ByteArray) {
        val request = runCatching { Json.parseToJsonElement(body.decodeToString()).jsonObject }.getOrNull()
        val id = path.substringAfterLast('/').toLongOrNull()
        when {
            exchange.requestMethod == "POST" && path.endsWith("/v1/sharings") -> {
                val device = request?.get("deviceid")?.jsonPrimitive?.content?.toIntOrNull()
                val user = request?.get("username")?.jsonPrimitive?.content
                if (device == null || user == null) return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
                if (!accounts.containsKey(user)) return reply(exchange, 404, envelope(-1, "USER_NOT_FOUND", null, null))
                val sid = (sharings.keys.maxOrNull() ?: 0L) + 1
                sharings[sid] = device to buildJsonObject { put("SID", sid); put("TE", user); put("EE", true) }
                reply(exchange, 200, buildJsonObject { put("sharingid", sid) })
            }
            exchange.requestMethod == "GET" && path.substringBeforeLast('/').endsWith("/v1/sharings/device") -> {
                val device = path.substringAfterLast('/').toIntOrNull()
                reply(exchange, 200, buildJsonObject {
                    put("sharings", JsonArray(sharings.values.filter { it.first == device }.map { it.second }))
                })
            }
            exchange.requestMethod == "PUT" && id != null -> {
                val (device, sharing) = sharings[id] ?: return reply(exchange, 404, buildJsonObject { put("ret", 43); put("msg", "SHARING_NOT_EXISTS") })
                val enable = request?.get("enable") ?: return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
                sharings[id] = device to JsonObject(sharing + ("EE" to enable))
                reply(exchange, 200, envelope(0, "Success", null, null))
            }
            exchange.requestMethod == "DELETE" && id != null ->
                if (sharings.remove(id) != null) reply(exchange, 200, envelope(0, "Success", null, null))
                else reply(exchange, 404, buildJsonObject { put("ret", 43); put("msg", "SHARING_NOT_EXISTS") })
            else -> noRoute(exchange, path, 405)
        }
    }

    /** The A4x token of the account the signed request names (x-nvs-userid), for the asked region. */
    private fun answerA4xToken(exchange: HttpExchange, query: Map<String, String>) {
        val user = accountOf(exchange.requestHeaders.getFirst("x-nvs-userid"))
            ?: return reply(exchange, 401, envelope(-1, "NOT_LOGGED_IN", null, null))
        val token = java.util.UUID.randomUUID().toString().replace("-", "")
        a4xTokens[token] = user
        reply(exchange, 200, buildJsonObject {
            put("token", token)
            put("userId", uid(user).toString())
            put("tenantId", exchange.requestHeaders.getFirst("x-nvs-ucid").orEmpty())
            put("env", query["region"] ?: query["addxregion"].orEmpty())
            put("countryNo", "")
            put("language", exchange.requestHeaders.getFirst("Accept-Language").orEmpty().substringBefore(',').substringBefore('-'))
            put("endpoint", "http://" + exchange.requestHeaders.getFirst("Host"))
        })
    }

    /**
     * A share id (valid ten minutes, its third part the region the request names) is issued to the
     * caller for a serial; another account asking with it leaves an approval with the id's owner, who
     * lists and handles them; an accepted account is listed in the serial's share status until the
     * owner undoes it or the account leaves.
     */
    private fun answerA4xShare(exchange: HttpExchange, action: String, request: JsonObject) {
        val requestId = request["requestId"]
        val user = a4xTokens[exchange.requestHeaders.getFirst("Authorization")?.trim().orEmpty()]
            ?: return reply(exchange, 200, envelope(-1024, "USER_KICKED_OUT", null, requestId))
        fun str(name: String) = request[name]?.jsonPrimitive?.content
        fun fail(code: Int, msg: String) = reply(exchange, 200, envelope(code, msg, null, requestId))
        val serial = str("serialNumber")
        val data: JsonElement? = when (action) {
            "getshareid" -> {
                serial ?: return fail(-1, "INVALID_PARAMS")
                val region = exchange.requestHeaders.getFirst("x-nvs-a4x-region").orEmpty().take(2).padEnd(2, '0')
                val id = "${uid(user)}-${java.util.UUID.randomUUID().toString().take(8)}-$region"
                val expire = System.currentTimeMillis() / 1000 + 600
                a4xShareIds[id] = Triple(serial, user, expire)
                buildJsonObject { put("shareId", id); put("expireTime", expire) }
            }
            "requireshare" -> {
                val (sn, owner, expire) = a4xShareIds[str("shareId").orEmpty()] ?: return fail(-2012, "INVALID_SHARE_ID")
                if (expire < System.currentTimeMillis() / 1000) return fail(-2011, "SHARE_ID_EXPIRED")
                if (owner == user) return fail(-2013, "SHARE_TO_SELF")
                val id = (a4xApprovals.keys.maxOrNull() ?: 0) + 1
                a4xApprovals[id] = buildJsonObject {
                    put("id", id); put("adminId", uid(owner)); put("adminName", owner); put("targetId", uid(user))
                    put("targetName", user); put("serialNumber", sn); put("deviceName", sn); put("shareId", str("shareId"))
                }
                null
            }
            "recentapprovals" -> buildJsonObject {
                put("list", JsonArray(a4xApprovals.values.filter { it["adminName"]?.jsonPrimitive?.content == user }))
            }
            "handleapproval" -> {
                val approval = a4xApprovals[str("id")?.toIntOrNull() ?: -1]
                    ?.takeIf { it["adminName"]?.jsonPrimitive?.content == user && it["targetId"]?.jsonPrimitive?.content == str("targetId") }
                    ?: return fail(-2001, "NOT_PERMISSION")
                a4xApprovals.remove(approval["id"]!!.jsonPrimitive.content.toInt())
                if (str("status") == "0") a4xShared.getOrPut(approval["serialNumber"]!!.jsonPrimitive.content) { ConcurrentHashMap.newKeySet() } +=
                    approval["targetName"]!!.jsonPrimitive.content
                null
            }
            "sharestatus" -> buildJsonObject {
                put("list", JsonArray(a4xShared[serial].orEmpty().map { name ->
                    buildJsonObject { put("userId", uid(name)); put("userName", name); put("serialNumber", serial) }
                }))
            }
            "undoshare" -> {
                val target = a4xShared[serial].orEmpty().firstOrNull { uid(it).toString() == str("targetId") } ?: return fail(-2001, "NOT_PERMISSION")
                a4xShared[serial]?.remove(target)
                null
            }
            else -> {
                if (a4xShared[serial]?.remove(user) != true) return fail(-2001, "NOT_PERMISSION")
                null
            }
        }
        reply(exchange, 200, envelope(0, "Success", data, requestId))
    }

    internal fun uid(name: String) = name.hashCode() and Int.MAX_VALUE

    internal fun accountOf(userId: String?) = accounts.keys.firstOrNull { uid(it).toString() == userId }

    internal fun accountNames(): Set<String> = accounts.keys

    /** Keeps [name] with the password hash a login must present (none for an account made by a sign-in service). */
    internal fun addAccount(name: String, hash: String = "") { accounts[name] = hash }

    internal fun removeAccount(name: String) { accounts.remove(name); accountDevices.remove(name) }

    /** How many community posts [name] shared. */
    internal fun postsOf(name: String) = community.values.count { it["owner"]?.jsonPrimitive?.content == name }

    internal fun hasComment(id: String?) = comments.values.any { list -> list.toList().any { it["id"]?.jsonPrimitive?.content == id } }

    internal fun communityTags() = community.values.flatMap { (it["tags"] as? JsonArray).orEmpty() }.map { it.jsonObject }

    /** When the events of [serial] happened (epoch milliseconds). */
    internal fun eventTimes(serial: String) = deviceEvents[serial].orEmpty().toList().map { it["alertTime"]!!.jsonPrimitive.content.toLong() }

    /** Registration stores the name's password hash; login answers the user when the hash matches. */
    private fun answerAccount(exchange: HttpExchange, path: String, request: JsonObject) {
        fun field(name: String) = request[name]?.jsonPrimitive?.content
        if (path.endsWith("/users/register")) {
            val email = field("email") ?: return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
            if (accounts.putIfAbsent(email, field("pwdHash").orEmpty()) != null)
                return reply(exchange, 409, envelope(-1, "ACCOUNT_EXISTS", null, null))
            return reply(exchange, 200, envelope(0, "Success", null, null))
        }
        val name = field("name").orEmpty()
        if (accounts[name].isNullOrEmpty() || accounts[name] != field("password"))
            return reply(exchange, 401, envelope(-1, "INVALID_ACCOUNT_OR_PASSWORD", null, null))
        reply(exchange, 200, session(name))
    }

    /** The signed-in answer for [name]: the user and a fresh token pair. */
    internal fun session(name: String): JsonObject {
        val token = { java.util.UUID.randomUUID().toString() }
        return buildJsonObject {
            put("userId", uid(name))
            put("userName", name)
            put("localEndpoint", "http://127.0.0.1:$port")
            put("region", "")
            put("iconBucket", "")
            put("token", token().also { liveTokens[it] = name })
            put("refreshToken", token())
        }
    }

    /** The token of [pool] (token to account) that signed the request: x-nvs-signature over its ucid, udid, user id and time. */
    private fun signingToken(exchange: HttpExchange, pool: Map<String, String>): String? {
        val headers = exchange.requestHeaders
        val user = headers.getFirst("x-nvs-userid")?.toIntOrNull() ?: return null
        val time = headers.getFirst("x-nvs-time")?.toLongOrNull() ?: return null
        return pool.entries.firstOrNull { (token, name) ->
            uid(name) == user && headers.getFirst("x-nvs-signature") ==
                app.signature.buildSignature(token, headers.getFirst("x-nvs-ucid").orEmpty(), headers.getFirst("x-nvs-udid").orEmpty(), user, time)
        }?.key
    }

    internal fun envelope(result: Int, msg: String, data: JsonElement?, requestId: JsonElement?) = buildJsonObject {
        put("result", result)
        put("msg", msg)
        put("data", data ?: JsonNull)
        requestId?.let { put("requestId", it) }
    }

    internal fun reply(exchange: HttpExchange, status: Int, json: JsonObject) {
        val bytes = json.toString().encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun etag(bytes: ByteArray) =
        "\"" + MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) } + "\""

    private fun httpDate(millis: Long) = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date(millis))

    /**
     * Device events: an AI report of a moment (POST .../devices/event/aiReport) is kept as a bird
     * event (type 2) of its serial at its eventTime, its story as deviceStory (an event's description
     * is the camera's JSON); counts by day (.../events/counts, days up to
     * `from`, newest first), the count in a time span (.../events/countByTime) and the DELETE of
     * .../devices/{sn}/events (mode 1 all, mode 0 the listed alert times) read and change them.
     */
    private fun answerEvents(exchange: HttpExchange, path: String, body: ByteArray) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val request = runCatching { Json.parseToJsonElement(body.decodeToString()).jsonObject }.getOrNull()
        fun of(serial: String) = deviceEvents.getOrPut(serial) { java.util.Collections.synchronizedList(mutableListOf()) }
        fun time(e: JsonObject) = e["alertTime"]!!.jsonPrimitive.content.toLong()
        val day = { t: Long -> java.time.Instant.ofEpochMilli(t).atZone(java.time.ZoneOffset.UTC).toLocalDate().toString() }
        when {
            path.endsWith("/event/aiReport") -> {
                val serial = request?.get("serialnumber")?.jsonPrimitive?.content ?: return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
                of(serial) += buildJsonObject {
                    put("alertTime", request["eventTime"]?.jsonPrimitive?.content?.toLongOrNull() ?: System.currentTimeMillis())
                    put("type", 2); put("pic", request["fileKey"] ?: JsonNull); put("deviceStory", request["deviceStory"] ?: JsonNull)
                }
                reply(exchange, 200, envelope(0, "Success", null, null))
            }
            path.endsWith("/events/countByTime") -> {
                val from = query["queryStartTime"]?.toLongOrNull() ?: 0
                val to = query["queryEndTime"]?.toLongOrNull() ?: Long.MAX_VALUE
                reply(exchange, 200, buildJsonObject { put("total", of(query["serialNumber"].orEmpty()).count { time(it) in from..to }) })
            }
            path.endsWith("/events/counts") -> {
                val serial = path.substringAfter("/devices/").substringBefore('/')
                val counts = of(serial).groupingBy { day(time(it)) }.eachCount()
                    .filterKeys { it <= (query["from"] ?: "9999") }.toSortedMap(reverseOrder()).entries.take(query["limit"]?.toIntOrNull() ?: 10)
                reply(exchange, 200, buildJsonObject {
                    put("data", JsonArray(counts.map { (d, n) -> buildJsonObject { put("date", d); put("count", n) } }))
                })
            }
            exchange.requestMethod == "DELETE" && path.endsWith("/events") -> {
                val list = of(path.substringAfter("/devices/").substringBefore('/'))
                if (request?.get("mode")?.jsonPrimitive?.content == "1") list.clear()
                else {
                    val times = (request?.get("allevents") as? JsonArray).orEmpty().map { it.jsonObject["alertTime"]!!.jsonPrimitive.content.toLong() }
                    list.removeAll { time(it) in times }
                }
                reply(exchange, 200, envelope(0, "Success", null, null))
            }
            else -> noRoute(exchange, path)
        }
    }

    private val a4xDevicePaths = setOf("/device/wakeupDevice", "/device/dormancy/switch", "/device/doalarm", "/device/otastart",
        "/device/sdCardFormat", "/device/querySdCardFormat", "/device/getWebrtcTicket", "/device/otastatus", "/device/otadetail", "/device/selectsingledevice",
        "/device/getDeviceAttributes", "/device/modifyDeviceAttributes", "/device/updatedevicename")
    private val a4xWokenAt = ConcurrentHashMap<String, Long>()
    private val a4xDormant = ConcurrentHashMap.newKeySet<String>()
    private val a4xFormats = ConcurrentHashMap<String, Pair<String, Long>>()
    private val a4xOta = ConcurrentHashMap<String, JsonObject>()
    private val a4xAttributes = ConcurrentHashMap<String, Map<String, JsonObject>>()

    /**
     * The A4x device commands, for a device (by its addxSn) of the account the token names (another
     * serial answers -2001). A dormant device (dormancy switched on) refuses a ticket with -2133 when
     * asked to verify it; an alarm or an OTA start needs the device woken in the last minute (-2131
     * offline otherwise); a format is queued and its query answers -3021 (no response yet) until two
     * seconds after it was asked. selectsingledevice answers the device node; getDeviceAttributes the modifiable attributes that modifyDeviceAttributes set (merged by name), none at first. The OTA status is the last start's (downloading the device node's
     * newestFirmware), else idle; the OTA detail names the node's currentFirmware and newestFirmware.
     * updatedevicename renames the node (its deviceName).
     */
    private fun answerA4xDevice(exchange: HttpExchange, path: String, request: JsonObject) {
        val requestId = request["requestId"]
        fun str(name: String) = request[name]?.jsonPrimitive?.content
        fun fail(code: Int, msg: String) = reply(exchange, 200, envelope(code, msg, null, requestId))
        val user = a4xTokens[exchange.requestHeaders.getFirst("Authorization")?.trim().orEmpty()]
            ?: return fail(-1024, "USER_KICKED_OUT")
        val sn = str("serialNumber")
        val node = accountDevices[user].orEmpty().firstOrNull { it["addxSn"]?.jsonPrimitive?.content == sn }
        if (sn == null || node == null) return fail(-2001, "NOT_PERMISSION")
        fun ota(inProgress: Int, otaStatus: Int, at: Long) = buildJsonObject {
            put("serialNumber", sn); put("targetFirmware", node["newestFirmware"] ?: JsonNull); put("inProgress", inProgress)
            put("transferredSize", 0); put("totalSize", 0); put("status", 0); put("lastAct", at); put("otaStatus", otaStatus); put("otaStartTime", at)
        }
        val now = System.currentTimeMillis()
        val awake = (a4xWokenAt[sn] ?: 0) > now - 60_000
        val data: JsonElement? = when (path.substringAfter("/device/")) {
            "wakeupDevice" -> { a4xWokenAt[sn] = now; null }
            "selectsingledevice" -> node
            "getDeviceAttributes" -> buildJsonObject {
                put("serialNumber", sn); put("modifiableAttributes", JsonArray(a4xAttributes[sn].orEmpty().values.toList()))
            }
            "modifyDeviceAttributes" -> {
                val sent = (request["modifiableAttributes"] as? JsonArray).orEmpty().map { it.jsonObject }
                a4xAttributes.merge(sn, sent.associateBy { it["name"]!!.jsonPrimitive.content }) { old, new ->
                    old + new.mapValues { (name, attr) -> JsonObject(old[name].orEmpty() + attr) }
                }
                null
            }
            "updatedevicename" -> {
                // The rename goes onto the node the device list answers.
                val name = str("deviceName") ?: return fail(-1, "INVALID_PARAMS")
                accountDevices.computeIfPresent(user) { _, list -> list.map { if (it === node) JsonObject(it + ("deviceName" to JsonPrimitive(name))) else it } }
                null
            }
            "dormancy/switch" -> { if (str("dormancySwitch") == "1") a4xDormant += sn else a4xDormant -= sn; null }
            "doalarm" -> if (!awake) return fail(-2131, "DEVICE_OFFLINE") else null
            "otastart" -> if (!awake) return fail(-2131, "DEVICE_OFFLINE") else ota(1, 1, now).also { a4xOta[sn] = it }
            "otastatus" -> a4xOta[sn] ?: ota(0, 0, 0)
            "otadetail" -> buildJsonObject { put("list", buildJsonObject {
                put("serialNumber", sn); put("currentFirmware", node["currentFirmware"] ?: JsonNull)
                put("targetFirmware", node["newestFirmware"] ?: JsonNull); put("firmwareStatus", if (a4xOta.containsKey(sn)) 1 else 0)
                put("newestFirmwareId", node["newestFirmware"] ?: JsonNull); put("releaseNote", JsonArray(emptyList()))
            }) }
            "sdCardFormat" -> JsonPrimitive(java.util.UUID.randomUUID().toString().also { a4xFormats[it] = sn to now })
            "querySdCardFormat" -> {
                val (serial, at) = a4xFormats[str("queueId").orEmpty()]?.takeIf { it.first == sn } ?: return fail(-1, "INVALID_PARAMS")
                if (now - at < 2000) return fail(-3021, "DEVICE_NOT_RESPONSE")
                a4xFormats.remove(str("queueId")); buildJsonObject { put("serialNumber", serial) }
            }
            else -> {
                if (sn in a4xDormant && str("verifyDormancyStatus") == "true") return fail(-2133, "DEVICE_ON_DORMANCY")
                val host = exchange.requestHeaders.getFirst("Host").orEmpty()
                buildJsonObject {
                    put("traceId", java.util.UUID.randomUUID().toString()); put("groupId", sn); put("role", "viewer")
                    put("id", "${uid(user)}-$sn")
                    put("iceServer", JsonArray(listOf(buildJsonObject {
                        put("url", "turn:$host"); put("username", uid(user).toString())
                        put("credential", java.util.UUID.randomUUID().toString()); put("ipAddress", host.substringBefore(':'))
                    })))
                    put("signalServer", "ws://127.0.0.1:$signalPort/signal"); put("signalServerIpAddress", host.substringBefore(':'))
                    put("sign", java.util.UUID.randomUUID().toString().replace("-", "")); put("signalPingInterval", 30)
                    put("maxAllocationLimit", 1); put("appStopLiveTimeout", 300); put("deviceSleepTimeout", 60)
                    put("time", now); put("expirationTime", now + 3_600_000)
                }
            }
        }
        reply(exchange, 200, envelope(0, "Success", data, requestId))
    }
}
