// Stand-in for the vendor's cloud API and its object storage service: a plain local HTTP server
// (the JDK's com.sun.net.httpserver) that the manifest's endpoint settings point at. Objects are
// kept in memory: PUT stores a body, GET/HEAD answer from what was stored (a Range GET its bytes),
// DELETE removes it; a serial's recording list (cvrList) lists its folder's objects, signed, and
// a bucket's ListObjectsV2 its keys;
// a GET of an API path answers the record earlier POSTs to its family stored; pair keys are
// issued for a serial and their binding status answered (a key lives two minutes).
// POST with a JSON body to a cloud API path answers the a4x envelope {"result","msg","data"},
// built from the request and from what earlier requests stored. Registration keeps the account's
// password hash; a login with a matching hash answers the user and a fresh token pair.
// Subscriptions created are listed and read back by id.
// Babies (POST /babies, GET /babies[/id]) and post comments (POST /community/comment, GET
// /community/comment/list) are kept in memory; a logout answers success.
// Device sharings (POST /v1/sharings, GET /v1/sharings/device/{deviceId}, PUT and DELETE
// /v1/sharing/{id}) are kept per device: a sharing names a registered account and starts enabled.
// Door-opening schedules (POST/GET /v1/device/{serial}/opendoorschedule) are kept per serial: each
// gets a fresh code, starts enabled (status 2) and is stamped with its creation time. Devices listed
// under /v1/devices (GET /v1/devices/v3) are unbound by DELETE /v1/device/{deviceID}.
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

    private class StoredObject(val bytes: ByteArray, val contentType: String, val modified: Long)

    private val objects = ConcurrentHashMap<String, StoredObject>()
    private val records = ConcurrentHashMap<String, JsonObject>()
    private val doorSchedules = ConcurrentHashMap<String, MutableList<JsonObject>>()
    private val accounts = ConcurrentHashMap<String, String>()
    private val pairKeys = ConcurrentHashMap<String, Pair<String, Long>>()
    private val subscriptions = ConcurrentHashMap<String, JsonObject>()
    private val babies = ConcurrentHashMap<String, JsonObject>()
    private val comments = ConcurrentHashMap<String, MutableList<JsonObject>>()
    private val sharings = ConcurrentHashMap<Long, Pair<Int, JsonObject>>()
    private var server: HttpServer? = null

    /** Starts the server once; when another instance already holds the port, that one answers. */
    @Synchronized
    fun start() {
        if (server != null) return
        server = try {
            HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
        } catch (e: BindException) {
            null
        }
        ChatStandIn.startWebSocket()
    }

    private fun handle(exchange: HttpExchange) = exchange.use {
        val path = it.requestURI.path
        val body = it.requestBody.readBytes()
        if (path.contains("/v1/sharing")) return@use answerSharing(it, path, body)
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
                else it.sendResponseHeaders(if (objects.remove(path) != null) 204 else 404, -1)
            "POST" -> answerApi(it, path, body)
            else -> it.sendResponseHeaders(405, -1)
        }
    }

    /**
     * Paths ending in a write verb (modify/update/insert/create/bind...) merge the request's fields
     * into the record of its serialNumber (or of the path's family); reads answer that record;
     * remove/delete drop it. The answer echoes the requestId the client sent.
     */
    private fun answerApi(exchange: HttpExchange, path: String, body: ByteArray) {
        // A logout carries no body: the session ends on the client side, the answer is plain success.
        if (path.endsWith("/users/logout")) return reply(exchange, 200, envelope(0, "Success", null, null))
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
        // A new baby gets its id; GET /babies lists them and GET /babies/{id} reads one.
        if (path.endsWith("/babies")) {
            val id = "baby-${babies.size + 1}"
            babies[id] = JsonObject(request + mapOf("id" to JsonPrimitive(id), "username" to JsonPrimitive("")))
            return reply(exchange, 200, envelope(0, "Success", babies[id], null))
        }
        if (path.endsWith("/opendoorschedule")) {
            val code = "${100000 + doorSchedules.values.sumOf { it.size } + 1}"
            doorSchedules.getOrPut(path.substringBeforeLast('/').substringAfterLast('/')) { java.util.Collections.synchronizedList(mutableListOf()) } +=
                JsonObject(request + mapOf("code" to JsonPrimitive(code), "status" to JsonPrimitive(2), "createdAt" to JsonPrimitive(System.currentTimeMillis())))
            return reply(exchange, 200, buildJsonObject { put("code", code) })
        }
        val action = path.substringAfterLast('/')
        val family = path.substringBeforeLast('/')
        val key = request["serialNumber"]?.jsonPrimitive?.content?.let { "$family#$it" } ?: family
        val requestId = request["requestId"]
        if (path.endsWith("/users/register") || path.endsWith("/users/login/v2")) return answerAccount(exchange, path, request)
        if (path.endsWith("/subscriptions")) return answerSubscription(exchange, request)
        val fields = JsonObject(request - setOf("requestId", "language", "app"))
        val data: JsonElement? = when {
            Regex("^(remove|delete|unbind)", RegexOption.IGNORE_CASE).containsMatchIn(action) ->
                records.remove(key) ?: return reply(exchange, 200, envelope(-2, "NOT_FOUND", null, requestId))
            // A device's location is written by a POST to it.
            Regex("^(modify|update|insert|create|set|bind|save|add)", RegexOption.IGNORE_CASE).containsMatchIn(action) || action == "location" ->
                records.merge(key, fields) { old, new -> JsonObject(old + new) }
            else -> records[key] ?: fields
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
        if (path.endsWith("/addDevice/pairKey") || path.endsWith("/addDevice/pairStatus")) return answerPairing(exchange, path, query)
        if (path.endsWith("/cvrList")) return answerRecordings(exchange, query)
        if (query["list-type"] == "2") return answerBucketList(exchange, path.trim('/'), query)
        // A JWT is issued fresh on each request, living an hour (expireAt in epoch milliseconds).
        if (path.endsWith("/user/jwtToken")) return reply(exchange, 200, buildJsonObject {
            put("jwtToken", java.util.UUID.randomUUID().toString() + "." + query["serialnumber"].orEmpty())
            put("expireAt", System.currentTimeMillis() + 3_600_000)
        })
        if (path.endsWith("/subscriptions")) return reply(exchange, 200, buildJsonObject {
            put("subscriptions", JsonArray(subscriptions.values.toList()))
        })
        if (path.substringBeforeLast('/').endsWith("/subscriptions"))
            return reply(exchange, 200, subscriptions[path.substringAfterLast('/')] ?: return exchange.sendResponseHeaders(404, -1))
        if (path.endsWith("/sts/client")) return answerSts(exchange, query["type"])
        if (path.endsWith("/babies")) return reply(exchange, 200, JsonObject(mapOf("data" to JsonArray(babies.values.toList()))))
        if (path.endsWith("/community/comment/list")) {
            val list = comments[query["communitypostid"]].orEmpty().toList()
            return reply(exchange, 200, buildJsonObject { put("commentList", JsonArray(list)); put("totalCount", list.size) })
        }
        if (path.substringBeforeLast('/').endsWith("/babies"))
            return babies[path.substringAfterLast('/')]?.let { reply(exchange, 200, it) } ?: exchange.sendResponseHeaders(404, -1)
        if (path.endsWith("/opendoorschedule")) return reply(exchange, 200, buildJsonObject {
            val list = doorSchedules[path.substringBeforeLast('/').substringAfterLast('/')].orEmpty().toList()
            put("schedules", JsonArray(list.take(query["limit"]?.toIntOrNull() ?: list.size)))
        })
        val family = path.substringBeforeLast('/')
        val key = query["serialnumber"]?.let { "$family#$it" } ?: family
        val data = records[key] ?: return exchange.sendResponseHeaders(404, -1)
        reply(exchange, 200, data)
    }

    /** Removes the device with [deviceId] from the list GET /v1/devices/v3 answers; an unknown id answers NOT_FOUND. */
    private fun unbindDevice(exchange: HttpExchange, deviceId: Int) {
        var found = false
        records.computeIfPresent("/v1/devices") { _, list ->
            val devices = list["devices"] as? JsonArray ?: return@computeIfPresent list
            val kept = devices.filter { it.jsonObject["deviceID"]?.jsonPrimitive?.content != "$deviceId" }
            found = kept.size < devices.size
            JsonObject(list + ("devices" to JsonArray(kept)))
        }
        reply(exchange, 200, if (found) envelope(0, "Success", null, null) else envelope(-2, "NOT_FOUND", null, null))
    }

    /**
     * A pair key request issues a fresh key for the serial, valid two minutes (expireAt in epoch
     * seconds); a status request answers WAIT for a live key (no device joins here) and NOT_EXIST
     * for an unknown or expired one.
     */
    private fun answerPairing(exchange: HttpExchange, path: String, query: Map<String, String>) {
        if (path.endsWith("/pairKey")) {
            val serial = query["serialnumber"] ?: return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
            val pairKey = java.util.UUID.randomUUID().toString().replace("-", "").take(12)
            val expireAt = System.currentTimeMillis() / 1000 + 120
            pairKeys[pairKey] = serial to expireAt
            return reply(exchange, 200, buildJsonObject { put("pairKey", pairKey); put("expireAt", expireAt) })
        }
        val issued = pairKeys[query["pairkey"].orEmpty()]
        val live = issued != null && issued.second > System.currentTimeMillis() / 1000
        reply(exchange, 200, buildJsonObject {
            put("status", if (live) "WAIT" else "NOT_EXIST")
            if (live) put("serialNumber", issued!!.first)
        })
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

    /** A new subscription is kept under its id with its service key and the time it was made. */
    private fun answerSubscription(exchange: HttpExchange, request: JsonObject) {
        val id = request["subscriptionId"]?.jsonPrimitive?.content
        val key = request["serviceKey"]?.jsonPrimitive?.content
        if (id.isNullOrEmpty() || key.isNullOrEmpty()) return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
        subscriptions[id] = buildJsonObject {
            put("subscriptionId", id)
            put("serviceKey", key)
            put("createAt", System.currentTimeMillis())
        }
        reply(exchange, 200, envelope(0, "Success", subscriptions[id], null))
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
                val (device, sharing) = sharings[id] ?: return exchange.sendResponseHeaders(404, -1)
                val enable = request?.get("enable") ?: return reply(exchange, 400, envelope(-1, "INVALID_PARAMS", null, null))
                sharings[id] = device to JsonObject(sharing + ("EE" to enable))
                reply(exchange, 200, envelope(0, "Success", null, null))
            }
            exchange.requestMethod == "DELETE" && id != null ->
                if (sharings.remove(id) != null) reply(exchange, 200, envelope(0, "Success", null, null))
                else exchange.sendResponseHeaders(404, -1)
            else -> exchange.sendResponseHeaders(405, -1)
        }
    }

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
        if (accounts[name] == null || accounts[name] != field("password"))
            return reply(exchange, 401, envelope(-1, "INVALID_ACCOUNT_OR_PASSWORD", null, null))
        val token = { java.util.UUID.randomUUID().toString() }
        reply(exchange, 200, buildJsonObject {
            put("userId", name.hashCode() and Int.MAX_VALUE)
            put("userName", name)
            put("localEndpoint", "http://127.0.0.1:$port")
            put("region", "")
            put("iconBucket", "")
            put("token", token())
            put("refreshToken", token())
        })
    }

    private fun envelope(result: Int, msg: String, data: JsonElement?, requestId: JsonElement?) = buildJsonObject {
        put("result", result)
        put("msg", msg)
        put("data", data ?: JsonNull)
        requestId?.let { put("requestId", it) }
    }

    private fun reply(exchange: HttpExchange, status: Int, json: JsonObject) {
        val bytes = json.toString().encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun etag(bytes: ByteArray) =
        "\"" + MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) } + "\""

    private fun httpDate(millis: Long) = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date(millis))
}
