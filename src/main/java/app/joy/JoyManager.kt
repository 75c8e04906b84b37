/*
 * Exposes JoyRepository calls as named methods on the "nv_joy_manager" method channel and pushes
 * chat answers out on the "nv_joy_manager_event" event channel. Each handler takes an optional
 * argument map, checks and casts the keys it needs, calls a suspend JoyRepository function, and
 * returns the result encoded as a JSON string by the shared Json instance. The askJoy handler also
 * encodes each answer passed to its callback and sends it on the event channel from the main
 * dispatcher. Calls are only served between registerHandlers and unregisterHandlers, which use the
 * same eleven method names.
 */
package app.joy

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import joy.AskChatSuggestionResp
import blog.ConversationItem
import blog.PageRequest
import repository.JoyRepository
import joy.JoyAnswerFeedbackReq
import joy.JoyAudioToTextReq
import joy.JoyAudioToTextResp
import joy.JoyChatAnswer
import joy.JoyChatFile
import joy.JoyChatQuery
import joy.JoyChatUploadedFile
import joy.JoyCommonResult
import joy.JoyConversationListRequest
import joy.JoyConversationListResponse
import joy.JoyMessageListRequest
import joy.JoyMessageListResponse
import joy.JoyTextToAudioResp
import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class JoyManager : RouteModule {
    /**
     * Incoming calls are matched by this channel name and the method names given in
     * registerHandlers.
     */
    private val methodChannel = MethodChannel("nv_joy_manager")
    private val eventChannel = EventChannel(name = "nv_joy_manager_event")
    /**
     * This instance is shared by every handler, so a change to its configuration affects all of
     * them.
     */
    private val json = Json { configureJson() }

    /**
     * Both keys are required and must hold Int values; any other type fails the cast with a
     * ClassCastException instead of the IllegalArgumentException. Only dataList is encoded, so
     * other fields of the response are dropped.
     */
    private val listBirdBlogHandler: suspend (Map<String, Any?>?) -> Any? = { params: Map<String, Any?>? ->
        val pageSize = params?.get("pageSize") as Int?
            ?: throw IllegalArgumentException("Missing pageSize")
        val pageNum = params?.get("pageNum") as Int?
            ?: throw IllegalArgumentException("Missing pageNum")
        val pageRequest = PageRequest(pageNum, pageSize)
        val response = JoyRepository.listBirdBlog(pageRequest)
        val list = response.dataList
        // 使用手动获取serializer
        json.encodeToString(ListSerializer(ConversationItem.serializer()), list)
    }

    /**
     * A null map throws, but a missing "query" key fails the non-null String cast instead. The
     * handler's result is whatever askJoy returns.
     */
    private val askJoyHandler: suspend (Map<String, Any?>?) -> Any? = { params: Map<String, Any?>? ->
        val destParams = params ?: throw IllegalArgumentException("Missing query")
        val files = (destParams["files"] as List<*>?)?.takeIf {
            // An empty list becomes null files. A non-empty list whose entries are all dropped
            // stays an empty list, so [] gives null but [{url: ""}] gives [].
            it.isNotEmpty()
        }?.mapNotNull { item ->
            val map = item as Map<*, *>
            // Each entry must be a map, or the cast throws and fails the whole call.
            val url = map["url"] as String?
            val fileId = map["uploadFileId"] as String?
            if (url.isNullOrBlank() && fileId.isNullOrBlank()) {
                // Drops entries that have neither a url nor an uploadFileId.
                return@mapNotNull null
            }
            // The type is always "image". A non-blank uploadFileId selects "local_file" even when
            // a url is also set, and both values are passed on. Only a url gives "remote_url".
            JoyChatFile(
                type = "image",
                transferMethod = if (fileId.isNullOrBlank()) "remote_url" else "local_file",
                url = url,
                uploadFileId = fileId
            )
        }
        val query = JoyChatQuery(
            content = destParams["query"] as String,
            inputs = destParams["inputs"] as String?,
            conversationId = destParams["conversationId"] as String?,
            files = files
        )
        JoyRepository.askJoy(query) { answer: JoyChatAnswer ->
            // 在主线程协程中把回答发送到事件通道
            GlobalScope.launch(Dispatchers.Main.immediate) {
                // GlobalScope keeps this send running after the handler has returned.
                // Main.immediate runs it straight away when the callback is already on the main
                // thread.
                val answerJson = json.encodeToString(JoyChatAnswer.serializer(), answer)
                // Each answer goes out as its own JSON string event.
                eventChannel.send(answerJson)
            }
        }
    }

    /**
     * Only remoteFile is encoded. If it is null, the caller gets the JSON text null.
     */
    private val uploadChatFileHandler: suspend (Map<String, Any?>?) -> Any? = { params: Map<String, Any?>? ->
        val destParams = params ?: throw IllegalArgumentException("Missing params")
        val filePath = destParams["filePath"] as String?
        if (filePath.isNullOrBlank()) {
            // Rejects null, empty and whitespace-only paths alike.
            throw IllegalArgumentException("Missing filePath")
        }
        val result = JoyRepository.uploadFile(filePath)
        json.encodeToString(JoyChatUploadedFile.serializer().nullable, result.remoteFile)
    }

    /**
     * conversationId is required. firstId and limit are passed through as null when absent.
     */
    private val conversationMsgHandler: suspend (Map<String, Any?>?) -> Any? = { params: Map<String, Any?>? ->
        val destParams = params ?: throw IllegalArgumentException("Missing params")
        val request = JoyMessageListRequest(
            conversationId = destParams["conversationId"] as String?
                ?: throw IllegalArgumentException("Missing conversationId"),
            firstId = destParams["firstId"] as String?,
            limit = destParams["limit"] as Int?
        )
        val result = JoyRepository.getConversationMessages(request)
        json.encodeToString(JoyMessageListResponse.serializer().nullable, result)
    }

    /**
     * Unlike the other handlers, this one accepts a null map and then sends a request with all
     * three fields null.
     */
    private val historyConversationsHandler: suspend (Map<String, Any?>?) -> Any? = { params: Map<String, Any?>? ->
        val request = JoyConversationListRequest(
            pinned = params?.get("pinned") as Boolean?,
            lastId = params?.get("lastId") as String?,
            limit = params?.get("limit") as Int?
        )
        val result = JoyRepository.listConversations(request)
        json.encodeToString(JoyConversationListResponse.serializer().nullable, result)
    }

    /**
     * conversationId is required. The repository result is encoded as nullable JSON.
     */
    private val deleteConversationHandler: suspend (Map<String, Any?>?) -> Any? = { params: Map<String, Any?>? ->
        val destParams = params ?: throw IllegalArgumentException("Missing params")
        val result = JoyRepository.deleteConversation(
            destParams["conversationId"] as String?
                ?: throw IllegalArgumentException("Missing conversationId")
        )
        json.encodeToString(JoyCommonResult.serializer().nullable, result)
    }

    /**
     * Both keys are cast to non-null String, so a missing key fails the cast rather than raising
     * IllegalArgumentException.
     */
    private val feedbackAnswerHandler: suspend (Map<String, Any?>?) -> Any? = { params: Map<String, Any?>? ->
        val destParams = params ?: throw IllegalArgumentException("Missing params")
        val request = JoyAnswerFeedbackReq(
            messageId = destParams["messageId"] as String,
            rating = destParams["rating"] as String
        )

        val result = JoyRepository.feedbackAnswer(request)
        json.encodeToString(JoyCommonResult.serializer().nullable, result)
    }

    /**
     * taskId is required. The value held in request is the repository result.
     */
    private val stopAnswerHandler: suspend (Map<String, Any?>?) -> Any? = { params: Map<String, Any?>? ->
        val destParams = params ?: throw IllegalArgumentException("Missing params")
        val request = JoyRepository.stopAnswer(
            destParams["taskId"] as String? ?: throw IllegalArgumentException("Missing taskId")
        )
        json.encodeToString(JoyCommonResult.serializer().nullable, request)
    }

    /**
     * messageId is required. A null result is encoded as JSON null.
     */
    private val chatSuggestionHandler: suspend (Map<String, Any?>?) -> Any? = { params: Map<String, Any?>? ->
        val destParams = params ?: throw IllegalArgumentException("Missing params")
        val result = JoyRepository.askChatSuggestion(
            destParams["messageId"] as String? ?: throw IllegalArgumentException("Missing messageId")
        )
        json.encodeToString(AskChatSuggestionResp.serializer().nullable, result)
    }

    /**
     * At least one of messageId or text must be non-blank. Both values are sent as given, so a
     * blank one still reaches the request.
     */
    private val textToAudioHandler: suspend (Map<String, Any?>?) -> Any? = { params: Map<String, Any?>? ->
        val destParams = params ?: throw IllegalArgumentException("Missing params")
        val messageId = destParams["messageId"] as String?
        val text = destParams["text"] as String?
        if (messageId.isNullOrBlank() && text.isNullOrBlank()) {
            // For example, messageId "" with a null text throws, while messageId "m1" with a null
            // text goes ahead.
            throw IllegalArgumentException("Missing messageId or text")
        }
        val result = JoyRepository.textToAudio(
            JoyAudioToTextReq(
                messageId = messageId,
                text = text
            )
        )
        json.encodeToString(JoyTextToAudioResp.serializer().nullable, result)
    }

    /**
     * Only a null path is rejected. A blank path passes this check, unlike in uploadChatFile.
     */
    private val audioToTextHandler: suspend (Map<String, Any?>?) -> Any? = { params: Map<String, Any?>? ->
        val destParams = params ?: throw IllegalArgumentException("Missing params")
        val result = JoyRepository.audioToText(
            destParams["filePath"] as String? ?: throw IllegalArgumentException("Missing filePath")
        )
        json.encodeToString(JoyAudioToTextResp.serializer().nullable, result)
    }

    override fun registerHandlers() {
        // Keys are the method names callers use, and each must also appear in the unregister list.
        val methodHandlers = mapOf(
            "listBirdBlog" to listBirdBlogHandler,
            "askJoy" to askJoyHandler,
            "uploadChatFile" to uploadChatFileHandler,
            "getConversationMsg" to conversationMsgHandler,
            "getHistoryConversations" to historyConversationsHandler,
            "deleteConversation" to deleteConversationHandler,
            "feedbackAnswer" to feedbackAnswerHandler,
            "stopAnswer" to stopAnswerHandler,
            "askChatSuggestion" to chatSuggestionHandler,
            "textToAudio" to textToAudioHandler,
            "audioToText" to audioToTextHandler
        )
        // The raw argument is cast to a nullable map before the handler is called, so a non-map
        // argument fails here.
        methodHandlers.forEach { (method, handler) ->
            methodChannel.addMethodHandler(method) { handler(it as Map<String, Any?>?) }
        }
    }

    override fun unregisterHandlers() {
        // Handlers are removed by name, so this list must be kept in step with the map in
        // registerHandlers.
        listOf(
            "listBirdBlog", "askJoy", "uploadChatFile", "getConversationMsg",
            "getHistoryConversations", "deleteConversation", "feedbackAnswer", "stopAnswer",
            "askChatSuggestion", "textToAudio", "audioToText"
        ).forEach {
            methodChannel.removeMethodHandler(it)
        }
    }

    private fun JsonBuilder.configureJson() {
        // This setting affects only decoding. The handlers in this class only encode with this
        // instance.
        this.ignoreUnknownKeys = true
    }
}
