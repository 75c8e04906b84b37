// Stand-in for the vendor cloud's account, babies and community-user services, answered by the
// cloud stand-in's HTTP server (CloudStandIn hands each request here first). Every answer is made
// from the request and what earlier requests stored, for the account the signed request names
// (x-nvs-userid): its profile (GET/PUT/DELETE /users/account; another account by ?queryUser=),
// verification codes (/users/send-code, and a password reset's: the code a mail or SMS would carry
// is written to standard error), identity (/users/identify), third-party and merged Facebook sign-in, dynamic and
// notification settings, SSO codes, NPS reports, upload URLs on the stand-in's object store
// (/client/uploadFile), babies and their cameras (/babies, /bcbindings; statistics and analysis from
// the bound cameras' events), follows, the user search, the follow notifications and reports (NPS,
// client metrics, comments, notification actions).
// A refusal answers the error envelope the clients read: {"ret": <error code>, "msg"}.
package standin.cloud

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.concurrent.ConcurrentHashMap

internal object AccountRoutes {
    private val profiles = ConcurrentHashMap<String, JsonObject>()
    private val codes = ConcurrentHashMap<String, String>()
    private val identifiedUntil = ConcurrentHashMap<String, Long>()
    private val linked = ConcurrentHashMap<String, String>()
    private val ssoCodes = ConcurrentHashMap<String, String>()
    private val notificationSettings = ConcurrentHashMap<String, JsonObject>()
    private val babies = ConcurrentHashMap<String, JsonObject>()
    private val nextBaby = java.util.concurrent.atomic.AtomicInteger()
    private val bindings = ConcurrentHashMap<String, String>()
    private val notificationActions = ConcurrentHashMap<String, String>()
    private val follows = ConcurrentHashMap<String, MutableList<Pair<String, Long>>>()
    private val reports = java.util.Collections.synchronizedList(mutableListOf<JsonObject>())

    private class Refused(val status: Int, val ret: Int, message: String) : Exception(message)

    private fun refuse(status: Int, ret: Int, msg: String): Nothing = throw Refused(status, ret, msg)

    /** Answers the request when its route is one of these; false leaves it to CloudStandIn. */
    fun answer(exchange: HttpExchange, path: String, body: ByteArray): Boolean {
        val method = exchange.requestMethod
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val request = runCatching { Json.parseToJsonElement(body.decodeToString()).jsonObject }.getOrNull()
        fun str(name: String) = request?.get(name)?.takeIf { it !is JsonNull }?.jsonPrimitive?.content
        val caller = CloudStandIn.accountOf(exchange.requestHeaders.getFirst("x-nvs-userid"))
        fun user() = caller ?: refuse(401, 128, "USER_HAS_NEVER_LOGIN")
        val answer: JsonElement? = try {
            when {
                path.endsWith("/users/send-code") && method == "POST" -> sendCode(str("channel"), str("action"), str("target"))
                path.endsWith("/users/identify") && method == "POST" -> identify(user(), str("code"))
                path.endsWith("/users/account") -> account(method, query["userId"]?.let { CloudStandIn.accountOf(it) ?: refuse(404, 2, "USER_NOT_EXISTS") } ?: user(), query["queryUser"], request)
                path.endsWith("/users/login/thirdparty") && method == "POST" -> {
                    val vendor = str("vendor") ?: refuse(400, 1, "INVALID_PARAMS")
                    val token = str("token")?.takeIf { it.isNotEmpty() } ?: refuse(400, 1, "INVALID_PARAMS")
                    CloudStandIn.session(signIn(vendor, token))
                }
                path.endsWith("/v1/users/mergeFacebookAccount") && method == "POST" -> {
                    val key = "facebook:" + (str("token") ?: refuse(400, 1, "INVALID_PARAMS"))
                    val name = caller ?: linked[key] ?: refuse(404, 2, "USER_NOT_EXISTS")
                    linked[key] = name
                    JsonObject(CloudStandIn.session(name) + ("username" to JsonPrimitive(name)))
                }
                path.endsWith("/users/dynamicSetting") -> buildJsonObject {
                    val name = user()
                    put("userName", name)
                    profile(name).forEach { (k, v) -> put(k, v) }
                    put("identified", (identifiedUntil[name] ?: 0) > System.currentTimeMillis())
                    put("notificationSettings", JsonArray(notificationSettings.filterKeys { it.startsWith("$name#") }.values.toList()))
                }
                path.endsWith("/users/notification/setting") -> {
                    val key = "${user()}#${query["key"] ?: str("serialNumber").orEmpty()}"
                    if (method == "POST") { notificationSettings[key] = request ?: refuse(400, 1, "INVALID_PARAMS"); null }
                    else notificationSettings[key] ?: buildJsonObject { put("serialNumber", query["key"]); put("receiveNotification", true) }
                }
                path.endsWith("/v1/activity") -> {
                    // No campaign is kept here: the catalog of either group is empty.
                    if (query["group"] !in setOf("1", "2")) refuse(400, 1, "INVALID_PARAMS")
                    buildJsonObject { put("activities", JsonArray(emptyList())); put("timestamp", System.currentTimeMillis()) }
                }
                path.endsWith("/v1/sso/code") -> {
                    val code = java.util.UUID.randomUUID().toString().replace("-", "").take(16)
                    ssoCodes[code] = user()
                    buildJsonObject { put("ssoCode", code) }
                }
                path.endsWith("/v1/user/passreset") && method == "POST" -> {
                    val name = accountByName(str("username")) ?: refuse(404, 2, "USER_NOT_EXISTS")
                    sendCode("email", "resetPassword", name)
                }
                path.endsWith("/send-email") && method == "POST" -> {
                    val type = query["type"] ?: str("type") ?: refuse(400, 1, "INVALID_PARAMS")
                    System.err.println("[cloud] email to ${user()}: $type"); null
                }
                path.endsWith("/nps/report") && method == "POST" -> {
                    if (str("npsId") == null && str("rateId") == null) refuse(400, 1, "INVALID_PARAMS")
                    reports += JsonObject(request!! + ("username" to JsonPrimitive(user()))); null
                }
                path.endsWith("/client/uploadFile") && method == "POST" -> uploadUrl(user(), str("filename"), str("bizType"))
                path.endsWith("/babies") || path.contains("/babies/") || path.endsWith("/bcbindings") ->
                    babyRoute(method, path, user(), query, request) ?: return true.also { exchange.sendResponseHeaders(204, -1) }
                path.endsWith("/tagSummary") -> {
                    // How many community posts carry each tag whose name holds the keyword (posts keep no area).
                    val counts = CloudStandIn.communityTags().mapNotNull { it["tag"]?.jsonPrimitive?.content }
                        .filter { it.contains(query["keyword"].orEmpty(), ignoreCase = true) }.groupingBy { it }.eachCount()
                    buildJsonObject {
                        put("total", counts.values.sum())
                        put("tags", JsonArray(counts.map { (tag, n) -> buildJsonObject { put("tag", tag); put("count", n) } }))
                    }
                }
                path.endsWith("/community/follow") && method == "POST" -> {
                    val target = accountByName(str("targetUserName")) ?: refuse(404, 31, "USER_TARGET_NOT_EXISTS")
                    val list = follows.getOrPut(user()) { java.util.Collections.synchronizedList(mutableListOf()) }
                    list.removeAll { it.first == target }
                    if (str("action") == "follow") list += target to System.currentTimeMillis()
                    null
                }
                path.endsWith("/community/follow/list") -> {
                    val name = user()
                    val fans = query["type"].orEmpty().let { it.startsWith("follower") || it.startsWith("fan") }
                    val users = if (fans) follows.filterValues { l -> l.any { it.first == name } }.keys.toList()
                    else follows[name].orEmpty().map { it.first }
                    userPage(name, users, query)
                }
                path.endsWith("/community/userList") -> {
                    val word = query["nickname"] ?: refuse(400, 1, "INVALID_PARAMS")
                    userPage(user(), CloudStandIn.accountNames().filter { communityName(it).contains(word, ignoreCase = true) }.sorted(), query)
                }
                path.endsWith("/community/notification/report") && method == "POST" -> {
                    val id = str("messageId") ?: refuse(400, 1, "INVALID_PARAMS")
                    if (notifications(user()).none { (who, at) -> notificationId(who, at) == id }) refuse(404, 2, "NOTIFICATION_NOT_EXISTS")
                    notificationActions["${user()}#$id"] = str("action") ?: refuse(400, 1, "INVALID_PARAMS"); null
                }
                path.endsWith("/community/comment/report") && method == "POST" -> {
                    if (!CloudStandIn.hasComment(str("commentId") ?: str("id"))) refuse(404, 2, "COMMENT_NOT_EXISTS")
                    reports += JsonObject(request!! + ("username" to JsonPrimitive(user()))); null
                }
                path.endsWith("/client/report") && method == "POST" -> {
                    if (str("type") == null) refuse(400, 1, "INVALID_PARAMS")
                    reports += request!!; null
                }
                path.endsWith("/community/notification/list") -> {
                    val name = user()
                    val events = notifications(name)
                    val from = query["startKey"]?.toIntOrNull() ?: 0
                    val page = events.drop(from).take(query["pageSize"]?.toIntOrNull() ?: 20)
                    buildJsonObject {
                        if (from + page.size < events.size) put("nextStartKey", "${from + page.size}")
                        put("dataList", JsonArray(page.map { (who, at) -> buildJsonObject {
                            put("id", notificationId(who, at)); put("username", communityName(who))
                            put("usernameUid", "${CloudStandIn.uid(who)}"); put("nickName", profile(who)["nickName"] ?: JsonNull)
                            put("relationType", relation(name, who)); put("eventType", "follow"); put("createTime", at)
                        } }))
                    }
                }
                else -> return false
            }
        } catch (e: Refused) {
            CloudStandIn.reply(exchange, e.status, buildJsonObject { put("ret", e.ret); put("msg", e.message) })
            return true
        }
        CloudStandIn.reply(exchange, 200, answer as? JsonObject ?: buildJsonObject { put("ret", 0); put("msg", "Success") })
        return true
    }

    /** The follows of [name] as notifications (who, when), newest first, less those the caller deleted. */
    private fun notifications(name: String) = follows.flatMap { (who, l) -> l.filter { it.first == name }.map { who to it.second } }
        .filter { (who, at) -> notificationActions["$name#${notificationId(who, at)}"] != "delete" }.sortedByDescending { it.second }

    private fun notificationId(who: String, at: Long) = "follow-${CloudStandIn.uid(who)}-$at"

    private fun profile(name: String) = profiles[name] ?: JsonObject(emptyMap())

    private fun communityName(name: String) =
        profile(name)["nickName"]?.jsonPrimitive?.content ?: name.substringBefore('@')

    private fun accountByName(name: String?) =
        CloudStandIn.accountNames().firstOrNull { it == name || communityName(it) == name }

    /** 1 when [from] follows [to], 2 when both follow each other, else 0. */
    private fun relation(from: String, to: String): Int {
        fun follows(a: String, b: String) = follows[a].orEmpty().any { it.first == b }
        return if (follows(from, to)) (if (follows(to, from)) 2 else 1) else 0
    }

    private fun userPage(caller: String, users: List<String>, query: Map<String, String>): JsonObject {
        val from = query["startKey"]?.toIntOrNull() ?: 0
        val page = users.drop(from).take(query["pageSize"]?.toIntOrNull() ?: 20)
        return buildJsonObject {
            if (from + page.size < users.size) put("nextStartKey", "${from + page.size}")
            put("dataList", JsonArray(page.map { other -> buildJsonObject {
                put("nickName", profile(other)["nickName"] ?: JsonNull); put("usernameUid", "${CloudStandIn.uid(other)}")
                put("username", communityName(other)); put("userEnabled", "true"); put("relationType", relation(caller, other))
            } }))
        }
    }

    /** A fresh six-digit code for the target, kept for the action it was sent for. */
    private fun sendCode(channel: String?, action: String?, target: String?): JsonElement? {
        if (channel == null || action == null || target.isNullOrEmpty()) refuse(400, 1, "INVALID_PARAMS")
        when (action) {
            "register" -> if (target in CloudStandIn.accountNames()) refuse(409, 4, "EMAIL_ALREADY_EXISTS")
            "identify" -> if (CloudStandIn.accountNames().none { target in contacts(it) }) refuse(404, 2, "USER_NOT_EXISTS")
        }
        val code = "%06d".format(java.security.SecureRandom().nextInt(1_000_000))
        codes["$action:$target"] = code
        System.err.println("[cloud] $channel to $target: verification code $code ($action)")
        return null
    }

    private fun contacts(name: String) = listOfNotNull(name, profile(name)["emailUnique"]?.jsonPrimitive?.content, profile(name)["phone"]?.jsonPrimitive?.content)

    /** The code last sent to one of the account's contacts for identifying opens ten minutes of identity. */
    private fun identify(name: String, code: String?): JsonElement {
        val target = contacts(name).firstOrNull { code != null && codes["identify:$it"] == code } ?: refuse(400, 171, "INVALID_VERIFY_CODE")
        codes.remove("identify:$target")
        val expireAt = System.currentTimeMillis() + 600_000
        identifiedUntil[name] = expireAt
        return buildJsonObject { put("expireAt", expireAt) }
    }

    private fun requireIdentity(name: String) {
        if ((identifiedUntil[name] ?: 0) <= System.currentTimeMillis()) refuse(403, 173, "NEED_IDENTIFY")
    }

    /** Signs in the account linked to a vendor's token, made on its first use. */
    private fun signIn(vendor: String, token: String): String = linked.getOrPut("$vendor:$token") {
        val digest = java.security.MessageDigest.getInstance("SHA-256").digest(token.encodeToByteArray())
        "$vendor-${digest.take(6).joinToString("") { "%02x".format(it) }}@$vendor".also { CloudStandIn.addAccount(it) }
    }

    private fun account(method: String, name: String, queryUser: String?, request: JsonObject?): JsonElement? {
        if (method == "GET" && queryUser != null) {
            val other = accountByName(queryUser) ?: refuse(404, 2, "USER_NOT_EXISTS")
            return buildJsonObject {
                put("memberName", other); put("nickName", profile(other)["nickName"] ?: JsonNull)
                put("usernameUid", "${CloudStandIn.uid(other)}"); put("communityUsername", communityName(other))
                put("avatarUrl", profile(other)["icon"] ?: JsonNull); put("postNumber", CloudStandIn.postsOf(other))
                put("followerNumber", follows.count { (_, l) -> l.any { it.first == other } }); put("followingNumber", follows[other].orEmpty().size)
                put("relationType", relation(name, other)); put("userEnabled", "true")
            }
        }
        when (method) {
            "GET" -> return JsonObject(buildJsonObject {
                put("id", CloudStandIn.uid(name)); put("appId", 1); put("emailUnique", name); put("memberName", name)
                put("communityUsername", communityName(name)); put("usernameUid", "${CloudStandIn.uid(name)}")
                put("postNumber", CloudStandIn.postsOf(name)); put("followingNumber", follows[name].orEmpty().size)
                put("followerNumber", follows.count { (_, l) -> l.any { it.first == name } })
            } + profile(name).filterKeys { it in setOf("emailUnique", "phone", "nickName", "icon") })
            "PUT" -> {
                val r = request ?: refuse(400, 1, "INVALID_PARAMS")
                fun field(key: String) = r[key]?.takeIf { it !is JsonNull }?.jsonPrimitive?.content
                val changes = mutableMapOf<String, JsonElement>()
                for ((key, stored) in listOf("email" to "emailUnique", "phone" to "phone")) field(key)?.let { value ->
                    // A new contact needs the code last sent to it for binding.
                    if (codes["bind:$value"] == null || codes["bind:$value"] != field("code")) refuse(400, 171, "INVALID_VERIFY_CODE")
                    codes.remove("bind:$value"); changes[stored] = JsonPrimitive(value)
                }
                field("password")?.let { requireIdentity(name); CloudStandIn.addAccount(name, it) }
                field("nickname")?.let { changes["nickName"] = JsonPrimitive(it) }
                field("avatar")?.let { changes["icon"] = JsonPrimitive(it) }
                field("timezone")?.let { changes["timezone"] = JsonPrimitive(it) }
                r["address"]?.takeIf { it !is JsonNull }?.let { changes["address"] = it }
                profiles[name] = JsonObject(profile(name) + changes)
                return null
            }
            "DELETE" -> {
                requireIdentity(name)
                CloudStandIn.removeAccount(name)
                listOf(profiles, identifiedUntil, follows).forEach { it.remove(name) }
                babies.values.removeIf { it["username"]?.jsonPrimitive?.content == name }
                return null
            }
            else -> refuse(405, 6, "ACTION_NOT_SUPPORT")
        }
    }

    /** An upload URL for the file under the caller's folder of the bizType's bucket, a PUT on the object store for an hour. */
    private fun uploadUrl(name: String, filename: String?, bizType: String?): JsonElement {
        if (filename.isNullOrEmpty()) refuse(400, 1, "INVALID_PARAMS")
        val bucket = "nvs-" + (bizType ?: "upload").lowercase().replace(Regex("[^a-z0-9-]"), "-")
        val key = "${CloudStandIn.uid(name)}/" + java.net.URLEncoder.encode(filename, "UTF-8").replace("+", "%20")
        val url = "http://127.0.0.1:${CloudStandIn.port}/$bucket/$key"
        val expires = System.currentTimeMillis() / 1000 + 3600
        // Unlike an AWS Signature Version 4 presigned URL, this signature is an unkeyed SHA-256 of
        // just the method, the bucket/key path and the expiry, cut to its first 16 bytes (32 hex
        // digits). SigV4 instead signs a canonical request and a string-to-sign with an
        // HMAC-SHA256 key chain derived from a secret key, and gives all 64 hex digits.
        val signature = java.security.MessageDigest.getInstance("SHA-256").digest("PUT\n$bucket/$key\n$expires".encodeToByteArray())
            .take(16).joinToString("") { "%02x".format(it) }
        return buildJsonObject {
            // X-Amz-Date here carries epoch seconds (the expiry less 3600), where SigV4 puts an
            // ISO 8601 basic timestamp such as yyyyMMdd'T'HHmmss'Z'. The query also leaves out the
            // X-Amz-Algorithm, X-Amz-Credential and X-Amz-SignedHeaders parameters that a SigV4
            // presigned URL always carries.
            put("presignedUrl", "$url?X-Amz-Date=${expires - 3600}&X-Amz-Expires=3600&X-Amz-Signature=$signature"); put("bucket", bucket)
            put("fileKey", key); put("expireSeconds", 3600); put("url", url)
        }
    }

    /**
     * The caller's babies: a new one gets its id, a PUT keeps the whole info sent, a DELETE drops it
     * and its cameras; a camera watches one baby at a time. Statistics and analysis of a day are made
     * from the events the baby's cameras reported that day (UTC): each event a cry, the spans
     * between them sleep; no temperature or humidity reports are kept. Null answers 204 (no binding).
     */
    private fun babyRoute(method: String, path: String, name: String, query: Map<String, String>, request: JsonObject?): JsonElement? {
        fun baby(id: String) = babies[id]?.takeIf { it["username"]?.jsonPrimitive?.content == name } ?: refuse(404, 2, "BABY_NOT_EXISTS")
        fun info(id: String) = JsonObject((request ?: refuse(400, 1, "INVALID_PARAMS")) + mapOf("id" to JsonPrimitive(id), "username" to JsonPrimitive(name)))
        val id = path.substringAfter("/babies/", "").substringBefore('/')
        if (path.endsWith("/bcbindings")) {
            val babyId = request?.get("babyId")?.jsonPrimitive?.content ?: query["babyId"]
            val serial = request?.get("serialNumber")?.jsonPrimitive?.content ?: query["serialNumber"]
            return when (method) {
                "GET" -> bindings.entries.firstOrNull { (sn, b) -> (serial == null || sn == serial) && (babyId == null || b == babyId) && babies[b]?.get("username")?.jsonPrimitive?.content == name }
                    ?.let { (sn, b) -> buildJsonObject { put("babyId", b); put("serialNumber", sn) } }
                "POST" -> { baby(babyId.orEmpty()); bindings[serial ?: refuse(400, 1, "INVALID_PARAMS")] = babyId!!; JsonObject(emptyMap()) }
                "DELETE" -> { if (serial == null || !bindings.remove(serial, babyId)) refuse(404, 2, "BINDING_NOT_EXISTS"); JsonObject(emptyMap()) }
                else -> refuse(405, 6, "ACTION_NOT_SUPPORT")
            }
        }
        if (id.isEmpty()) return when (method) {
            "POST" -> { val newId = "baby-${nextBaby.incrementAndGet()}"; info(newId).also { babies[newId] = it } }
            else -> buildJsonObject { put("data", JsonArray(babies.values.filter { it["username"]?.jsonPrimitive?.content == name })) }
        }
        baby(id)
        val day = query["day"]
        if (path.endsWith("/statistics") || path.endsWith("/analysis")) {
            val start = runCatching { java.time.LocalDate.parse(day).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli() }.getOrNull()
                ?: refuse(400, 1, "INVALID_PARAMS")
            val cries = bindings.filterValues { it == id }.keys.flatMap { CloudStandIn.eventTimes(it) }.filter { it in start until start + 86_400_000 }.sorted()
            val edges = listOf(start) + cries + (start + 86_400_000)
            val sleeps = edges.zipWithNext().filter { (a, b) -> b > a }
            if (path.endsWith("/analysis")) return buildJsonObject {
                put("sleepQuality", (100 - 10 * cries.size).coerceAtLeast(0))
                put("sleepEfficiencyScore", (sleeps.maxOf { (a, b) -> b - a } * 100 / 86_400_000).toInt())
            }
            val types = query["types"].orEmpty().split(',').let { if ("all" in it) listOf("sleepTime", "humidity", "temperature", "cry") else it }
            return buildJsonObject {
                if ("cry" in types) put("cry", JsonArray(cries.map { buildJsonObject { put("time", it) } }))
                if ("sleepTime" in types) put("sleepTime", JsonArray(sleeps.map { (a, b) -> buildJsonObject { put("start", a); put("end", b) } }))
                if ("temperature" in types) put("temperature", JsonArray(emptyList()))
                if ("humidity" in types) put("humidity", JsonArray(emptyList()))
            }
        }
        return when (method) {
            "GET" -> babies[id]
            "PUT" -> info(id).also { babies[id] = it }
            "DELETE" -> { babies.remove(id); bindings.values.removeIf { it == id }; JsonObject(emptyMap()) }
            else -> refuse(405, 6, "ACTION_NOT_SUPPORT")
        }
    }
}
