/*
 * Wraps the chat service's HTTP endpoints for the signed-in user: a streamed chat answer, file and
 * audio uploads, a text-to-speech download, stopping a message, suggestions, feedback,
 * conversation and message paging, and a blog page. Every request gets setJoyToken and
 * setAuthHeaders. Most requests go through the injected client and
 * makeRequestAndParseResponseToJsonElement, then decode the JSON with jsonFormat. The streamed
 * answer works differently: askJoy builds its own SSE client and hands each parsed event to
 * handleStreamEvent. That method's Boolean result tells askJoy whether more message events are
 * expected, and lastEvent carries ids forward to the closing answer. Stream results reach the
 * caller through a callback, which is invoked for non-empty fragments and for answers marked as
 * the end.
 */
package joy

import auth.setJoyToken
import blog.BirdBlogListResponse
import blog.PageRequest
import sdk.SdkCore
import fileio.FileWriter
import fileio.joinPath
import files.readFileBytes
import app.services.HttpClientFactory
import image.isJpeg
import image.isPng
import io.ktor.client.HttpClient
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.onUpload
import io.ktor.client.plugins.sse.SSE
import io.ktor.client.plugins.sse.sse
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.delete
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.readRawBytes
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.append
import io.ktor.http.contentType
import io.ktor.sse.ServerSentEvent
import jsonutils.jsonFormat
import jsonutils.unwrapped
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.io.files.Path
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import logging.Logger
import app.network.ErrorCode
import app.network.baseUrl
import sdk.storageDirectory
import app.network.buildQueryString
import app.network.setBasePath

import app.network.joinUrl
import app.network.makeRequestAndParseResponseToJsonElement
import app.network.resolveBaseUrl
import app.network.setAuthHeaders
import app.network.tryOrNull
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Keeps only the injected client, which serves the plain request methods. askJoy keeps all of its
 * stream state in locals, so nothing is shared between calls.
 */
class ChatApi(private val client: HttpClient) {

    /**
     * Ask joy over server-sent events
     * @param callback result callback
     */
    suspend fun askJoy(chatQuery: JoyChatQuery, callback: (JoyChatAnswer) -> Unit) {
        // A missing user fails before any client is created.
        val user = SdkCore.repository.profileService.getUserInfo()
            ?: throw ErrorCode.UserHasNeverLogin.generateException("No user had been logged-in yet!")
        val userId = user.userId.toString()
        // isRunning stays true while handleStreamEvent still expects message events. lastEvent
        // keeps the most recent parsed event so the closing answer can reuse its conversation id,
        // message id and createdAt.
        var isRunning = true
        var lastEvent: JoySseEvent? = null
        // A fresh SSE client is made per call, separate from the injected client, and is closed in
        // finally on every exit path.
        val sseClient = createSseClient()
        try {
            sseClient.sse(
                urlString = buildRequestUrl("v1/ai/chat-messages", currentUserRegion()),
                request = { configureChatStreamRequest(chatQuery, userId) },
                reconnectionTime = 15.seconds,
                showCommentEvents = true,
                showRetryEvents = true,
            ) {
                // The two-minute limit covers the whole stream, not each event. An answer still
                // flowing at two minutes is cut off and reported as a timeout below.
                withTimeout(2.minutes) {
                    try {
                        // Setting isRunning to false inside collect does not cancel it, and later
                        // events on the same stream are still handled. The flag is read only after
                        // the stream ends, and the follow-up call below either returns false or
                        // throws, so the loop makes one pass.
                        while (isRunning) {
                            // Each handled event sets isRunning; a stream that closes while more
                            // messages were still expected is finished from lastEvent below.
                            incoming.collect { event ->
                                val parsed = parseSseEvent(event) ?: return@collect
                                // remember the last parsed event so later events can fall back on its ids
                                lastEvent = parsed ?: lastEvent
                                // An event with empty data parses to null and is skipped, so
                                // comment and retry events do not end the answer.
                                isRunning = handleStreamEvent(parsed, lastEvent, callback)
                            }
                            // Reached when the server closes the stream while the last handled
                            // event still expected messages. The null event makes
                            // handleStreamEvent close the answer with lastEvent's ids, or throw if
                            // no event was ever parsed.
                            if (isRunning) {
                                isRunning = handleStreamEvent(null, lastEvent, callback)
                            }
                        }
                    } catch (cause: Exception) {
                        // Parse failures, throws from handleStreamEvent (including its error()
                        // calls), exceptions from the callback and the timeout all land here. Each
                        // is logged and ends the loop.
                        isRunning = false
                        Logger.warning("JoySSEEvent collect failed: ${cause.stackTraceToString()}")
                        if (cause is TimeoutCancellationException) {
                            // lastEvent is not passed, so the timeout answer carries no ids from
                            // earlier events.
                            handleStreamEvent(JoySseEvent("timeout", "", ""), null, callback)
                        }
                    }
                }
                sseClient.close()
            }
        } catch (cause: Exception) {
            // Reached for failures outside the timed block, such as the connection or request
            // setup failing. The event is built as an error with code -2 and the query's
            // conversation id, or an empty id when there is none. Passing lastEvent lets the
            // answer reuse its createdAt.
            Logger.info("ask joy Exception: $cause, message:${cause.message}")
            handleStreamEvent(
                JoySseEvent(
                    "error",
                    chatQuery.conversationId ?: "",
                    "",
                    code = -2,
                    message = cause.message,
                ),
                lastEvent,
                callback,
            )
        } finally {
            // Also runs when handleStreamEvent throws from the catch above, so the SSE client is
            // closed before that exception leaves askJoy.
            sseClient.close()
        }
    }

    /**
     * Builds the POST body from the content, the literal "streaming", the user id, the optional
     * conversation id, the inputs, and the files. Files are sent as an empty list when the query
     * has none.
     */
    private fun HttpRequestBuilder.configureChatStreamRequest(
        chatQuery: JoyChatQuery,
        userId: String,
    ) {
        method = HttpMethod.Post
        // The event-stream Accept header plus the no-cache and keep-alive headers ask the server
        // to hold the connection open and stream the answer rather than buffer it.
        accept(ContentType.Text.EventStream)
        contentType(ContentType.Application.Json)
        header(HttpHeaders.CacheControl, "no-cache")
        header(HttpHeaders.Connection, "keep-alive")
        setJoyToken()
        setAuthHeaders()
        setBody(
            jsonFormat.encodeToString(
                JoyStartChatRequest(
                    chatQuery.content,
                    "streaming",
                    userId,
                    chatQuery.conversationId,
                    chatQuery.inputs,
                    chatQuery.files ?: emptyList(),
                ),
            ),
        )
    }

    /**
     * Null when no user is logged in; buildRequestUrl then passes a null region to resolveBaseUrl.
     */
    fun currentUserRegion(): String? {
        return SdkCore.repository.profileService.getUserInfo()?.region
    }

    /**
     * Each call creates a new client that the caller must close. The Accept-Encoding header
     * prefers deflate (quality 1.0) over gzip (0.9).
     */
    fun createSseClient(): HttpClient = HttpClientFactory.createClient {
        install(SSE) {
            showCommentEvents()
            showRetryEvents()
        }
        install(ContentEncoding) {
            deflate(1.0F)
            gzip(0.9F)
        }
    }

    /**
     * An explicit baseUrl wins. Otherwise the configured base URL is resolved for the region, and
     * path is then joined onto the result.
     */
    fun buildRequestUrl(path: String, region: String? = null, baseUrl: String? = null): String {
        return joinUrl(baseUrl ?: resolveBaseUrl(SdkCore.configuration.baseUrl, region), path)
    }

    /**
     * Returns null for missing or empty data. Non-empty data that is not a valid JoySseEvent makes
     * decodeFromString throw, which inside askJoy ends the stream through its inner catch.
     */
    fun parseSseEvent(event: ServerSentEvent): JoySseEvent? {
        val data = event.data
        if (!data.isNullOrEmpty()) {
            return jsonFormat.decodeFromString<JoySseEvent>(data)
        }
        return null
    }

    /**
     * Forwards a stream event to [callback].
     * @return true while more message events are expected
     */
    fun handleStreamEvent(
        event: JoySseEvent?,
        lastEvent: JoySseEvent?,
        callback: (JoyChatAnswer) -> Unit,
    ): Boolean {
        // A timeout ends the answer with empty ids and no text, whatever lastEvent holds.
        if (event != null && event.type == SseEventType.TIME_OUT.value) {
            callback(
                JoyChatAnswer(
                    "",
                    "",
                    end = true,
                    type = event.type,
                ),
            )
            return false
        }
        // An error event is forwarded with its code and message, with createdAt falling back on
        // lastEvent. error() then throws, so this branch never returns normally and callers must
        // expect an IllegalStateException after the callback.
        if (event != null && event.type == SseEventType.ERROR.value) {
            callback(
                JoyChatAnswer(
                    event.conversationId,
                    event.messageId,
                    answer = null,
                    createdAt = event.createdAt ?: lastEvent?.createdAt,
                    end = true,
                    type = event.type,
                    errorCode = event.code,
                    errorMsg = event.errorMsg,
                ),
            )
            error(
                "Invalid state: messageId:${event.messageId}, conversationId:${event.conversationId}, " +
                        "error: ${event.message}"
            )
        }
        // Every type other than the two end types lands here. Message events carry answer text;
        // any other type is logged and stops the expected-message state.
        if (event != null &&
            event.type != SseEventType.MESSAGE_END.value &&
            event.type != SseEventType.TTS_MESSAGE_END.value
        ) {
            if (event.type == SseEventType.MESSAGE.value) {
                val answer = event.answer
                // Empty or missing fragments are not forwarded but still keep the stream running.
                // For example, a message with answer "Hi" calls back with "Hi" and returns true,
                // while one with answer "" calls back nothing and still returns true.
                if (!answer.isNullOrEmpty()) {
                    callback(
                        JoyChatAnswer(
                            event.conversationId,
                            event.messageId,
                            event.taskId,
                            answer,
                            event.createdAt,
                            type = event.type,
                            feedback = event.feedback,
                            messageFiles = event.messageFiles,
                        ),
                    )
                }
                return true
            }
            Logger.info(
                "Invalid state: type: ${event.type} messageId:${event.messageId}, conversationId:${event.conversationId}, " +
                        "error: ${event.message}"
            )
            // Returning false after an unknown type makes askJoy skip the closing null event. No
            // end answer is then sent unless a later end event arrives on the same stream.
            return false
        }
        // end of stream (or no event): ids fall back on the last received event
        val conversationId = event?.conversationId ?: lastEvent?.conversationId
        val messageId = event?.messageId ?: lastEvent?.messageId
        // Without both ids there is no answer to close, so this throws. Inside askJoy that happens
        // when the stream ends before any event was parsed.
        if (messageId == null || conversationId == null) {
            error("Invalid state: messageId:$messageId, conversationId:$conversationId!")
        }
        val createdAt = event?.createdAt ?: lastEvent?.createdAt
        // For the fallback call event is null, so the end answer carries no type.
        callback(
            JoyChatAnswer(
                conversationId,
                messageId,
                answer = null,
                createdAt = createdAt,
                end = true,
                type = event?.type,
            ),
        )
        return false
    }

    /**
     * Upload file
     * @param file file path
     * @return file info
     */
    suspend fun uploadFile(file: String): JoyUploadFileResult {
        val type: Int
        val fileType: String
        // The type code is picked by isJpeg and isPng on the path and returned in the result: 0
        // for JPEG, 1 for PNG, -1 otherwise.
        when {
            isJpeg(file) -> {
                type = 0
                fileType = "jpeg"
            }

            isPng(file) -> {
                type = 1
                fileType = "png"
            }

            else -> {
                type = -1
                fileType = "unknown"
            }
        }
        // unsupported file types are not uploaded
        if (type == -1) {
            return JoyUploadFileResult(type, file)
        }
        val element = client.makeRequestAndParseResponseToJsonElement(
            request = { httpClient, builder -> httpClient.post(builder) },
        ) {
            setBasePath("v1/ai/upload")
            setJoyToken()
            setAuthHeaders()
            setBody(
                MultiPartFormDataContent(
                    formData {
                        // The whole file is read into memory and sent as a single part named
                        // "file". Its Content-Disposition carries only the file name taken from
                        // the path.
                        val fileName = Path(file).name
                        val bytes = readFileBytes(file)
                        append(
                            "file",
                            bytes,
                            Headers.build {
                                append(HttpHeaders.ContentType, ContentType.Application.OctetStream)
                                append(HttpHeaders.ContentDisposition, "filename=\"${fileName}\"")
                            },
                        )
                    },
                ),
            )
            // Logs progress while the body is sent. Ktor may report contentLength as null when the
            // size is unknown.
            onUpload { bytesSentTotal, contentLength ->
                Logger.info("Sent $bytesSentTotal bytes from $contentLength.")
            }
        }
        // The element is unwrapped before decoding, and the decode runs inside tryOrNull. The type
        // code and path are returned alongside whatever was decoded.
        val data = element?.unwrapped()
        val uploaded = tryOrNull {
            data?.let { jsonFormat.decodeFromJsonElement<JoyChatUploadedFile>(it) }
        }
        return JoyUploadFileResult(type, file, uploaded)
    }

    /**
     * Stop message
     *
     * @param messageId message id
     */
    suspend fun stopMessage(messageId: String): JoyCommonResult? {
        // Returns null when no element comes back. A JSON answer that is not an object makes
        // jsonObject throw.
        val element = client.makeRequestAndParseResponseToJsonElement(
            request = { httpClient, builder -> httpClient.post(builder) },
        ) {
            setBasePath("v1/ai/messages/$messageId/stop")
            setJoyToken()
            setAuthHeaders()
        }
        return element?.jsonObject?.let { jsonFormat.decodeFromJsonElement<JoyCommonResult>(it) }
    }

    /**
     * Get suggested replies
     *
     * @param messageId message id
     * @return AskChatSuggestionResp
     */
    suspend fun getSuggestedReplies(messageId: String): AskChatSuggestionResp? {
        // Same null and non-object handling as stopMessage, but sent as a GET and decoded as
        // AskChatSuggestionResp.
        val element = client.makeRequestAndParseResponseToJsonElement(
            request = { httpClient, builder -> httpClient.get(builder) },
        ) {
            setBasePath("v1/ai/messages/$messageId/suggested")
            setJoyToken()
            setAuthHeaders()
        }
        return element?.jsonObject?.let { jsonFormat.decodeFromJsonElement<AskChatSuggestionResp>(it) }
    }

    /**
     * Delete conversation
     *
     * @param conversationId conversation id
     */
    suspend fun getConversation(conversationId: String): JoyCommonResult {
        // Sends a DELETE for the conversation and reads only the status: 200 or 204 give
        // "success", and any other code gives "fail". The result also holds the numeric status and
        // an empty message, so a 404 gives ("fail", 404, "").
        val response = client.delete {
            setBasePath("v1/ai/conversations/$conversationId")
            setJoyToken()
            setAuthHeaders()
        }
        return JoyCommonResult(
            if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.NoContent) {
                "success"
            } else {
                "fail"
            },
            response.status.value,
            ""
        )
    }

    /**
     * Get conversation list
     *
     * @param request conversation list request
     */
    suspend fun listConversations(request: JoyConversationListRequest): JoyConversationListResponse? {
        // The query string is built from pinned, last_id and limit, and the path is joined onto
        // the URL from defaultBaseUrl.
        val element = client.makeRequestAndParseResponseToJsonElement(
            request = { httpClient, builder -> httpClient.get(builder) },
        ) {
            buildUrl(
                "v1/ai/conversations" + buildQueryString(
                    mapOf(
                        "pinned" to request.pinned,
                        "last_id" to request.lastId,
                        "limit" to request.limit,
                    ),
                ),
                defaultBaseUrl(),
            )
            setJoyToken()
            setAuthHeaders()
        }
        // Missing fields get defaults: limit 0, has_more false, and data null when the array is
        // absent. Items are decoded one by one inside tryOrNull, and mapNotNull drops any that
        // come back null. For example, {"limit":20,"has_more":true} gives (20, true, null).
        val body = element?.jsonObject ?: return null
        val limit = body["limit"]?.jsonPrimitive?.intOrNull ?: 0
        val hasMore = body["has_more"]?.jsonPrimitive?.booleanOrNull ?: false
        val data = body["data"]?.jsonArray?.mapNotNull { item ->
            tryOrNull { jsonFormat.decodeFromJsonElement<JoyConversation>(item) }
        }
        return JoyConversationListResponse(limit, hasMore, data)
    }

    /**
     * Get message list
     *
     * @param request message list request
     */
    suspend fun listMessages(request: JoyMessageListRequest): JoyMessageListResponse? {
        // Same paging shape and defaults as listConversations, keyed by conversation_id and
        // first_id instead of pinned and last_id.
        val element = client.makeRequestAndParseResponseToJsonElement(
            request = { httpClient, builder -> httpClient.get(builder) },
        ) {
            buildUrl(
                "v1/ai/messages" + buildQueryString(
                    mapOf(
                        "conversation_id" to request.conversationId,
                        "first_id" to request.firstId,
                        "limit" to request.limit,
                    ),
                ),
                defaultBaseUrl(),
            )
            setJoyToken()
            setAuthHeaders()
        }
        val body = element?.jsonObject ?: return null
        val limit = body["limit"]?.jsonPrimitive?.intOrNull ?: 0
        val hasMore = body["has_more"]?.jsonPrimitive?.booleanOrNull ?: false
        val data = body["data"]?.jsonArray?.mapNotNull { item ->
            tryOrNull { jsonFormat.decodeFromJsonElement<JoyConversationMessage>(item) }
        }
        return JoyMessageListResponse(limit, hasMore, data)
    }

    /**
     * Uploads the audio file whole as the multipart part "file", like uploadFile but without any
     * type check. It then decodes the JSON object answer, or returns null when no element comes
     * back.
     */
    suspend fun audioToText(filePath: String): JoyAudioToTextResp? {
        val element = client.makeRequestAndParseResponseToJsonElement(
            request = { httpClient, builder -> httpClient.post(builder) },
        ) {
            setBasePath("v1/ai/audio-to-text")
            setBody(
                MultiPartFormDataContent(
                    formData {
                        val fileName = Path(filePath).name
                        val bytes = readFileBytes(filePath)
                        append(
                            "file",
                            bytes,
                            Headers.build {
                                append(HttpHeaders.ContentType, ContentType.Application.OctetStream)
                                append(HttpHeaders.ContentDisposition, "filename=\"${fileName}\"")
                            },
                        )
                    },
                ),
            )
            setJoyToken()
            setAuthHeaders()
        }
        return element?.jsonObject?.let { jsonFormat.decodeFromJsonElement<JoyAudioToTextResp>(it) }
    }

    /**
     * Posts the request as JSON. Only when the answer's content type equals audio/mpeg are its raw
     * bytes written to a file; any other type is logged and gives null.
     */
    suspend fun textToAudio(request: JoyAudioToTextReq?): JoyTextToAudioResp? {
        val res = client.post {
            setBasePath("v1/ai/text-to-audio")
            setBody(request)
            contentType(ContentType.Application.Json)
            setJoyToken()
            setAuthHeaders()
        }
        if (res.contentType() != ContentType.Audio.MPEG) {
            Logger.info("textToAudio unexpected content type: ${res.contentType()}")
            return null
        }
        // Every call targets the same audio/joy_text_to_audio.mp3 path under the storage
        // directory. The writer is closed in finally even if reading or writing fails.
        val fw = FileWriter(SdkCore.configuration.storageDirectory.joinPath("/audio/joy_text_to_audio.mp3"))
        fw.open()
        try {
            fw.writeBytes(res.readRawBytes())
        } finally {
            fw.close()
        }
        return JoyTextToAudioResp(fw.path)
    }

    /**
     * A page of the bird blog; an answer that is no JSON object fails as a server error.
     */
    suspend fun listBirdBlog(request: PageRequest): BirdBlogListResponse {
        // pageNum and pageSize go into the query string. A JSON object of the wrong shape makes
        // decodeFromJsonElement throw to the caller.
        val element = client.makeRequestAndParseResponseToJsonElement(
            request = { httpClient, builder -> httpClient.get(builder) },
        ) {
            buildUrl(
                "v1/ai/blogs" + buildQueryString(mapOf("pageNum" to request.pageNum, "pageSize" to request.pageSize)),
                defaultBaseUrl(),
            )
            setJoyToken()
            setAuthHeaders()
        }
        // A null element, a JSON array and a primitive all fail here alike.
        val body = element as? kotlinx.serialization.json.JsonObject
            ?: throw ErrorCode.ServerInternalError.generateException("No bird blog page")
        return jsonFormat.decodeFromJsonElement<BirdBlogListResponse>(body)
    }

    /**
     * The whole feedback object is sent as the JSON body, and its messageId also selects the path.
     * The answer decodes the same way as stopMessage's, null or not.
     */
    suspend fun sendFeedback(feedback: JoyAnswerFeedbackReq): JoyCommonResult? {
        val element = client.makeRequestAndParseResponseToJsonElement(
            request = { httpClient, builder -> httpClient.post(builder) },
        ) {
            setBasePath("v1/ai/messages/${feedback.messageId}/feedbacks")
            setJoyToken()
            setAuthHeaders()
            setBody(feedback)
            contentType(ContentType.Application.Json)
        }
        return element?.jsonObject?.let { jsonFormat.decodeFromJsonElement<JoyCommonResult>(it) }
    }

}
