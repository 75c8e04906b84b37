package chat

import chat.acps.*
import chat.api.AttachmentUploadInfoResponse
import app.device3.DeviceInfo
import kotlin.concurrent.withLock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import sdk.SdkCore
import time.Clock
import java.util.concurrent.locks.ReentrantLock

/**
 * Chat Client
 *
 * @property delegate ChatEventListener
 */
internal class ChatClient(
    /**
     * Listener of client
     */
    private val delegate: ChatEventListener,
) : ChatEventListener {

    /**
     * Websocket
     */
    private var websocket: AcpsWebSocket? = null

    /**
     * Chat session
     */
    private var session: ChatSession? = null

    /**
     * Chat credentials
     */
    private var chatCredential: ChatCredentials? = null

    /**
     * Reconnect attempts
     */
    private var reconnectAttempts = 0

    /**
     * Reconnect in progress
     */
    private var reconnectJob: Job? = null

    /**
     * Participant ID
     */
    private var participantId: String? = null

    /**
     * Client status, guarded by [stateLock]
     */
    private var status: ChatClientState = ChatClientState.Idle

    /**
     * Guards status only. sessionMutex serializes the credential cache with endChat.
     */
    private val stateLock = ReentrantLock()
    private val sessionMutex = Mutex()

    /**
    * language code of the device locale, used as translation target
    */
    private val language : String? = DeviceInfo.locale.substringBefore("-")

    /**
     * Chat Client internal coroutine dispatcher
     */
    private val dispatcher = newFixedThreadPoolContext(3, "netvue.chat.client")

    /**
     * Websocket listener
     */
    private val websocketListener = object : WebSocketListener {

        /**
         * On message received
         *
         * @param websocket Websocket
         * @param message Message
         */
        override fun onChatMessage(
            websocket: AcpsWebSocket,
            message: AcpsWebSocketIncomingChatMessage
        ) {
            // Message types other than these three are ignored.
            when(message.type){

                "MESSAGE" -> {
                    val chatMessage = ChatClientMessage.fromChatMessage(message)
                    if (chatMessage.participant.role == ParticipantRole.Customer) {
                        // Returning here skips the delivered event, so only agent messages are
                        // acknowledged.
                        onCustomerMessage(this@ChatClient, chatMessage)
                        return
                    } else {
                        // Agent text is translated only when the device language is known, is not
                        // English, and the content is not blank. The callback then fires later
                        // from its own coroutine, so it can reach the delegate after the delivered
                        // event and after later messages.
                        if (language != null && language != "en" && message.content != null && message.content.isNotBlank()) {
                            GlobalScope.launch{
                                onAgentMessage(this@ChatClient, chatMessage.copy(message = translateMessage(
                                    message.content, language, false)))
                            }
                        } else {
                            onAgentMessage(this@ChatClient, chatMessage)
                        }
                    }
                    //notify delivered
                    GlobalScope.launch {
                        runCatching{
                            // A failed delivered event is logged and not retried.
                            sendEvent(ContentType.Delivered, chatMessage.messageId)
                        }.onFailure {
                            Logger.error("Failed to send delivered event[${chatMessage.messageId}]. cause: $it", null, this@launch::class.simpleName)
                        }
                    }
                }

                "EVENT" -> {
                    val event = ChatClientEvent.fromChatMessage(message)
                    if (event.participant.role == ParticipantRole.Customer) {
                        onCustomerEvent(this@ChatClient, event)
                    } else {
                        onAgentEvent(this@ChatClient, event)
                    }
                    // A ChatEnded event from either side ends the local session too. endChat's
                    // lock orders it with other session work.
                    if (event.eventType == ContentType.ChatEnded) {
                        GlobalScope.launch {
                            endChat() // make sure the status is ended
                        }
                    }
                }

                "ATTACHMENT" -> {
                    // A parse failure is only logged, so one bad attachment does not break the
                    // listener. The delivered event is sent only after a successful parse.
                    runCatching {
                        val attachment = ChatClientAttachmentMessage.fromChatMessage(message)
                        onAttachment(this@ChatClient, attachment)
                        //notify delivered
                        GlobalScope.launch {
                            runCatching{
                                sendEvent(ContentType.Delivered, attachment.messageId)
                            }.onFailure {
                                Logger.error("Failed to send delivered event[${attachment.messageId}] for attachment. cause: $it", null, this@launch::class.simpleName)
                            }
                        }
                    }.onFailure { e ->
                        Logger.error("Failed to parse attachment message. cause: $e", null, this::class.simpleName)
                    }
                }
            }
        }

        /**
         * On state changed
         *
         * @param websocket Websocket
         * @param from From
         * @param to To
         */
        override fun onStateChanged(
            websocket: AcpsWebSocket,
            from: WebSocketState,
            to: WebSocketState
        ) {
            // if status related client not current websocket, ignore it.
            if (websocket != this@ChatClient.websocket) return

            // update status
            when(to){
                WebSocketState.Error -> {
                    // The counter rises at the start of each reconnectWebsocket and is reset on
                    // Connected and in endChat. Errors seen at counts 0 through 3 retry, so four
                    // reconnects run before the next error sets Error.
                    if(reconnectAttempts <= 3){
                        // Cancels any pending reconnect so only one runs at a time.
                        reconnectJob?.cancel()
                        reconnectJob = GlobalScope.launch(dispatcher) {
                            // when coroutine done, clear reconnect ref
                            val self = coroutineContext[Job]
                            self?.invokeOnCompletion {
                                // Clears the reference however the job finishes, but only while it
                                // still refers to this job.
                                if (reconnectJob === self) reconnectJob = null
                            }
                            // try to reconnect
                            reconnectWebsocket()
                        }
                    }else {
                        updateStatus(ChatClientState.Error)
                    }
                }

                WebSocketState.Connecting -> updateStatus(ChatClientState.Connecting)

                WebSocketState.Connected -> {
                    updateStatus(ChatClientState.Connected)
                    reconnectAttempts = 0
                    // send the session attributes as auto message when the participant changed
                    GlobalScope.launch(dispatcher) {
                        runCatching {
                            val session = requireSession()
                            // participantId starts as null, so the first connection sends the
                            // attributes. Later reconnects with the same participant do not resend
                            // them.
                            if (participantId != session.participantId) {
                                Logger.info("participantId changed:$participantId -> ${session.participantId}")
                                participantId = session.participantId
                                val text = session.attributes?.asSequence()?.joinToString("\n"){"${it.key}: ${it.value}"}
                                text?.let {
                                    // Not translated and marked as auto, so the attributes go out
                                    // verbatim and stay hidden in history.
                                    sendMessage(it, ContentType.Text, false, true)
                                }
                            }
                        }.onFailure {
                            Logger.error("Failed to send auto message. cause: ${it.message}", null, this@launch::class.simpleName)
                        }
                    }
                }
                WebSocketState.Disconnecting -> {}
                WebSocketState.Disconnected -> {}
                WebSocketState.Idle -> {}
            }
        }

        /**
         * On subscribed
         *
         * @param websocket Websocket
         * @param message Message
         */
        override fun onSubscribe(
            websocket: AcpsWebSocket,
            message: AcpsWebSocketSubscribedMessage
        ) {
            Logger.info("Chat message subscribed successfully.", null, this::class.simpleName)
        }
    }

    /**
     * Require session
     *
     * @return ChatSession
     */
    private fun requireSession(): ChatSession {
        return session ?: throw ChatSessionNotFoundException("Cannot find any chat session.")
    }

    /**
     * Reconnect websocket
     */
    private suspend fun reconnectWebsocket() {
        runCatching {
            // The counter is incremented before anything can fail, so failed attempts count toward
            // the limit.
            ++reconnectAttempts

            val session = requireSession()
            val response = ChatSessionRepository.requestWssUrl(session)
            val websocket = AcpsWebSocket(response.wssUrl, websocketListener)
            websocket.connect()
            sessionMutex.withLock {
                if (this.session === session) this.websocket = websocket else websocket.close()
            }
        }.onFailure {
            if (it is CancellationException) throw it
            // A failure here goes straight to Error and does not schedule another reconnect.
            updateStatus(ChatClientState.Error)
            Logger.error("Failed to reconnect websocket. cause: ${it.message}", null, ChatClient::class.simpleName)
        }
    }

    /**
     * Holding sessionMutex makes concurrent callers wait for one request instead of each fetching
     * credentials. Kotlin's Mutex is not reentrant, so this must never be called from inside
     * endChat's lock.
     */
    private suspend fun fetchCredentials(session: ChatSession): ChatCredentials = sessionMutex.withLock {
        chatCredential?.takeIf {
            // Cached credentials are reused only for the same participant and while more than 20 s
            // remain before expiry. For example, with expiresAt = 100_000 and now = 85_000, 80_000
            // > 85_000 is false, so new credentials are requested.
            it.participantId == session.participantId && it.expiresAt - 20_000 > Clock.currentTimeMillis()
        } ?: ChatSessionRepository.requestCredential(session).also {
            chatCredential = it
        }
    }

    suspend fun sendAttachment(attachId: String){
        runCatching {
            val session = requireSession()
            val credentials = fetchCredentials(session)
            ChatSessionRepository.completeAttachmentUpload(session, credentials, attachId)
        }.onFailure {
            Logger.error("Failed to send attachment. cause: ${it.message}", null, ChatClient::class.simpleName)
            throw ChatAttachmentException(it.message)
        }
    }

    /**
     * Send event
     * @param eventType ContentType
     */
    suspend fun sendEvent(eventType: ContentType, messageId: String?) : ChatMessageSentRecord {
        return runCatching {
            Logger.debugLazy { "sendEvent: ${eventType.value} messageId: $messageId" }

            val session = requireSession()
            // The JSON body is sent only when a messageId is present. Otherwise content is null.
            val content = messageId?.let {
                "{\"messageId\":\"$it\"}"
            }
            val credentials = fetchCredentials(session)
            ChatSessionRepository.sendEvent(session, credentials, eventType, content)
        }.getOrElse{
            Logger.error("Failed to send chat event. cause: ${it.message}", null, ChatClient::class.simpleName)
            throw ChatEventException(it.message)
        }
    }

    /**
     * Send message
     * @param text String
     * @param type ContentType
     */
    suspend fun sendMessage(text: String, type : ContentType, translate: Boolean = true, isAutoMessage : Boolean = false): ChatMessageSentRecord {
        return runCatching {
            val message = when{
                translate -> { translateMessage(text) }
                else -> { text }
            }.let {
                when{
                    // This prefix must match the one getChatHistory filters on. Otherwise auto
                    // messages show up in history.
                    isAutoMessage -> { "$\$nvt:auto_message\$\$\n$it" }
                    else -> { it }
                }
            }

            val session = requireSession()
            val credentials = fetchCredentials(session)
            ChatSessionRepository.sendMessage(session, credentials, message, type)
        }.getOrElse {
            Logger.error("Failed to send chat message. cause: ${it.message}", null, ChatClient::class.simpleName)
            throw ChatMessageException(it.message)
        }
    }

    /**
     * Start chat session
     * @param session ChatSession
     */
    suspend fun startChat(session: ChatSession){
        // Idle, Error and Ended allow a new start. Active or pending connections are left
        // untouched.
        if (getStatus() in listOf(ChatClientState.Connected, ChatClientState.Connecting, ChatClientState.Reconnecting)) {
            Logger.warning("The current status of Chat Client is ${getStatus()}, and `startChat` does not need to be called.", null, ChatClient::class.simpleName)
            return
        }

        var sessionValue = session
        // Three attempts in total. Error is reported only after the last one fails.
        for (i in 0..2) {
            try {
                val response = ChatSessionRepository.requestWssUrl(sessionValue)
                // Any previous socket is closed before it is replaced.
                websocket?.close()
                val websocket = AcpsWebSocket(response.wssUrl, websocketListener)
                websocket.connect()
                this.websocket = websocket
                // The session is stored only after a successful connect. Until then,
                // requireSession throws.
                this.session = sessionValue
                return
            } catch (e: Throwable) {
                Logger.error("Failed to start chat session", null, ChatClient::class.simpleName)
                // When you receive an authentication exception, recreate the session and try again.
                if (e is ChatSessionAuthException) {
                    // On an auth failure, the old session is ended and a new one is started with
                    // the original contactFlowId and attributes. If that fails, the next attempt
                    // reuses the old session.
                    runCatching {
                        ChatSessionRepository.endSession(sessionValue)
                        sessionValue = ChatSessionRepository.startSession(session.contactFlowId, true, session.attributes)
                    }.onFailure {
                        Logger.error("Failed to re-create chat session. cause: ${it.message}", null, ChatClient::class.simpleName)
                    }
                }
                if (i == 2) {
                    updateStatus(ChatClientState.Error)
                }
            }
        }
    }

    /**
     * Translate message, falls back to the original message on failure
     */
    private suspend fun translateMessage(
        message: String,
        customerLanguage: String? = null,
        auto: Boolean = true
    ): String {
        // Any translation failure returns the untranslated message, so callers never see an error
        // from this method.
        return runCatching {
            withContext(dispatcher) {
                val translate = SdkCore.serviceHub.translator.translate(message, customerLanguage).translatedText
                if (auto) {
                    "$message\n-----====-----\n$translate"
                } else {
                    translate
                }
            }
        }.getOrElse {
            Logger.error("Failed to invoke message translate. cause: ${it.message}", null, ChatClient::class.simpleName)
            message
        }
    }

    /**
     * Update status and notify the change
     *
     * @param to ChatClientState
     */
    private fun updateStatus(to: ChatClientState){
        // The delegate is notified only on an actual change, and after the lock is released.
        val from = stateLock.withLock {
            status.also { status = to }
        }
        if(from != to){
            onStatusChanged(this, from, to)
        }
    }

    /**
     * Listen for message.
     * @param message ChatClientMessage
     */
    override fun onAgentMessage(client: ChatClient, message: ChatClientMessage) {
        delegate.onAgentMessage(client, message)
    }

    override fun onCustomerMessage(client: ChatClient, message: ChatClientMessage) {
        delegate.onCustomerMessage(client, message)
    }

    /**
     * Listen for chat session events.
     * @param event ChatClientEvent
     */
    override fun onAgentEvent(client: ChatClient, event: ChatClientEvent) {
        delegate.onAgentEvent(client, event)
    }

    override fun onCustomerEvent(client: ChatClient, event: ChatClientEvent) {
        delegate.onCustomerEvent(client, event)
    }

    /**
     * Listen for status changes.
     * @param from ChatClientState
     * @param to ChatClientState
     */
    override fun onStatusChanged(client: ChatClient, from: ChatClientState, to: ChatClientState) {
        delegate.onStatusChanged(client, from, to)
    }

    override fun onAttachment(client: ChatClient, attachment: ChatClientAttachmentMessage) {
        delegate.onAttachment(client, attachment)
    }

    suspend fun applyAttachmentInfo(filePath: String): AttachmentUploadInfoResponse {
        return runCatching {
            val session = requireSession()
            val credentials = fetchCredentials(session)
            ChatSessionRepository.startAttachmentUpload(session, credentials, filePath)
        }.getOrElse {
            Logger.error("Failed to apply attachment info. cause: ${it.message}", null, ChatClient::class.simpleName)
            throw ChatAttachmentInfoException(it.message)
        }
    }


    /**
     * End chat session
     */
    suspend fun endChat() {
        // Reset under sessionMutex, so this cannot interleave with a credential fetch.
        sessionMutex.withLock {
            // With no session the server call is skipped, but the socket is still closed and the
            // status still becomes Ended. chatCredential may be null here.
            session?.let { ChatSessionRepository.endSession(it, chatCredential) }
            session = null
            websocket?.close()
            websocket = null
            // Resetting the counter gives the next connection the full reconnect budget.
            reconnectAttempts = 0
            updateStatus(ChatClientState.Ended)
        }
    }

    suspend fun getAttachmentUrl(attachmentId: String): String {
        return runCatching {
            val session = requireSession()
            val credentials = fetchCredentials(session)
            ChatSessionRepository.getAttachmentUrl(session, credentials, attachmentId)
        }.getOrElse {
            throw ChatTextException(it.message)
        }
    }

    /**
     * Get client current status.
     * @return ChatClientState
     */
    fun getStatus(): ChatClientState {
        return stateLock.withLock { status }
    }

    suspend fun getChatHistory(maxResults: Int?, nextToken: String?): ChatHistory {
        return runCatching {
            val session = requireSession()
            val credentials = fetchCredentials(session)
            val chatHistory = ChatSessionRepository.fetchChatHistory(
                session,
                credentials,
                maxResults ?: 20,
                nextToken
            )
            val filterList = chatHistory.transcripts
                .filterNot {
                    // Hides the session-attribute auto messages sent with the prefix added in
                    // sendMessage.
                    it.type == ChatTranscriptType.Message
                            && it.contentType == ContentType.Text
                            && it.content?.startsWith("\$\$nvt:auto_message\$\$\n") ?: false
                }
                .map {
                // Cuts everything from the separator that translateMessage adds when auto is true,
                // so history keeps only the original text. Backslashes are also stripped.
                it.copy(content = it.content?.substringBefore("\n-----====-----\n")?.replace("\\",""))
            }.map {
                // History text is translated whenever the language is known, including English.
                if (it.contentType?.value == ContentType.Text.value && language != null && !it.content.isNullOrBlank()){
                    it.copy(content = translateMessage(it.content, language, false))
                }else {
                    it
                }
            }
            // This returns from getChatHistory directly. getOrElse only handles exceptions thrown
            // above.
            return ChatHistory(
                chatHistory.initialContactId,
                filterList,
                chatHistory.nextToken
            )
        }.getOrElse {
            Logger.error("Failed to get chat history. cause: ${it.message}", null, ChatClient::class.simpleName)
            throw ChatHistoryException(it.message)
        }
    }

    companion object {
        fun buildAttributes(otherAttributes: Map<String, String>) = mutableMapOf<String, String>().apply {
            val user = SdkCore.repository.profileService.getCachedUserInfo()
            val deviceInfo = DeviceInfo
            putAll(
                mapOf(
                    "uid" to (user?.userId?.toString() ?: ""),
                    "username" to (user?.userName ?: ""),
                    "email" to (user?.email ?: ""),
                    "nickName" to (user?.nickname ?: ""),
                    "appVersion" to "${deviceInfo.getAppName()} ${deviceInfo.versionName}",
                    "udid" to deviceInfo.udid,
                    "deviceModel" to "${deviceInfo.manufacturer} ${deviceInfo.model}",
                    "locale" to deviceInfo.locale,
                    "customer_language" to deviceInfo.locale.split("-").first(),
                    "osVersion" to "${deviceInfo.osName} ${deviceInfo.osVersion}",
                    "timezone" to "${deviceInfo.timeZoneId};${Clock.timeZoneOffset()}",
                    "clientTime" to Clock.now().toString(),
                    "timestamp" to Clock.timestamp(false).toString()
                )
            )
            // Caller attributes are added last, so they override the defaults with the same key.
            putAll(otherAttributes)
        }.filter {
            // Empty values are dropped, including user fields that defaulted to "".
            it.value.isNotEmpty()
        }
    }
}
