/*
 * Keeps one chat session per end user as JSON in the Android context provider and wraps the chat
 * server calls that use it. requestParticipantId reuses the stored session unless a refresh is
 * forced or the current account's user id has changed; otherwise it requests a new session and
 * saves it. Later calls take that session, plus a ChatCredential from requestChatCredential.
 * Loading, creating and ending sessions and the WebRTC request take one shared Mutex, and most
 * server requests run on a three-thread pool. Server failures are rethrown as ChatException,
 * except that the credential and wss requests turn some messages into ChatAuthException.
 */
package unnamed

import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonPrimitive

internal object ChatSessionRepository {
    /**
     * ignoreUnknownKeys lets a stored session that has extra fields still decode.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * A fixed pool of three threads; the server requests below are moved onto it with withContext.
     */
    private val cacheProvider = newFixedThreadPoolContext(3, "example.chatSession.provider")
    /**
     * Kotlin's Mutex is not reentrant, so code already holding it must not call another method
     * here that locks it again.
     */
    private val mutex = Mutex()
    private val chatApi: ChatApiClient = ChatApiClient()

    /**
     * Save the chat session under its enduserId.
     */
    private fun saveChatSession(session: ChatSession) {
        // The key is "chatSession_" plus enduserId, the same form used by load and remove; when
        // the provider is null the save is skipped without error.
        SdkInitializer.sdkSettings.androidContextProvider?.saveString(
            "chatSession_${session.enduserId}",
            json.encodeToString(session)
        )
    }

    /**
     * Load the Chat Session stored under the given id
     */
    private fun loadChatSession(participantId: String): ChatSession? {
        // Returns null when the provider is null or nothing is stored under the key; a stored
        // string that does not decode makes decodeFromString throw.
        return SdkInitializer.sdkSettings.androidContextProvider?.getString("chatSession_${participantId}")
            ?.let { json.decodeFromString(it) }
    }

    /**
     * Remove the Chat Session stored under its enduserId
     */
    fun removeChatSession(session: ChatSession) {
        // Takes no lock itself: requestParticipantId calls it outside the mutex, while
        // endChatSession calls it inside.
        SdkInitializer.sdkSettings.androidContextProvider?.removeItem("chatSession_${session.enduserId}")
    }

    /**
     * Return the stored chat session of the end user, or request a new one by attendeeConfig and store it.
     */
    suspend fun requestParticipantId(
        enduserId: String,
        forceRefresh: Boolean,
        attendeeConfig: Map<String, Boolean>
    ): ChatSession {
        // The lock covers only the load and is released before the network call, so two concurrent
        // callers can both miss and both request a session; the later save overwrites the earlier
        // one under the same key.
        val session = mutex.withLock {
            loadChatSession(enduserId)
        }
        if (null != session) {
            // A missing current user counts as id 0, so a session saved with mzbUserId 0 is reused
            // while no one is signed in, but is dropped once a user with id 42 signs in.
            if (forceRefresh || session.mzbUserId != (SdkInitializer.sdkFlow.accountManager.getCurrentUser()?.userId ?: 0)) {
                removeChatSession(session)
            } else {
                return session
            }
        }

        // Any failure here, including in the request or the save, is rethrown as ChatException
        // carrying only the original message.
        return try {
            mutex.withLock {
                // create chat session and store the data
                val chatSession = with(
                    withContext(cacheProvider) {
                        // The request runs on the pool while the mutex is still held, so other
                        // locked operations wait until it returns.
                        chatSessionRequest(getHostRequest(endUserId = enduserId, requestAttendeeConfig = attendeeConfig))
                    }
                ) {
                    // Inside with, `this` is the server response, so the session fields are copied
                    // from it; mzbUserId is read again at this point.
                    ChatSession(
                        enduserId,
                        attendeeConfig,
                        participantId = this.participantId,
                        acpsChatToken = this.acpsChatToken,
                        displayName = this.displayName,
                        token = this.token,
                        mzbUserId = SdkInitializer.sdkFlow.accountManager.getCurrentUser()?.userId ?: 0
                    )
                }
                saveChatSession(chatSession)
                chatSession
            }
        } catch (error: Throwable) {
            throw ChatException(error.message)
        }
    }

    /**
     * Disconnect the Acps Chat participant and remove the stored chat session.
     */
    suspend fun endChatSession(chatSession: ChatSession, credential: ChatCredential?) {
        mutex.withLock {
            // A credential passed in is used as is; otherwise one is requested, and a failure is
            // logged and leaves it null so no disconnect is attempted.
            val effectiveCredential = credential ?: runCatching {
                requestChatCredential(chatSession)
            }.getOrElse {
                LogHelper.e(
                    cause = null,
                    message = "Failed to request connection credential while end chat session. cause: ${it.message}",
                    tag = ChatSessionRepository::class.simpleName
                )
                null
            }

            effectiveCredential?.let {
                // A failed disconnect is only logged and does not stop the local removal below.
                runCatching {
                    val request = DisconnectRequest()
                    chatApi.disconnectParticipant(chatSession.channelId, it.participantId, request)
                }.onFailure {
                    LogHelper.e(
                        cause = null,
                        message = "Failed to end chat session. cause: ${it.message}",
                        tag = ChatSessionRepository::class.simpleName
                    )
                }
            }

            // The stored session is removed whether or not the server disconnect ran or succeeded.
            removeChatSession(chatSession)
        }
    }

    /**
     * Request the connection credential of the chat participant
     */
    suspend fun requestChatCredential(
        session: ChatSession
    ): ChatCredential {
        return runCatching {
            // This is the same connection request as in requestWssUrl; this method reads its
            // connection part.
            val authResponse = withContext(cacheProvider) { createParticipantConnectionRequest(session) }
            // expiry must be an ISO-8601 instant string; a parse error is caught by runCatching
            // and ends up as ChatException.
            authResponse.connection
                ?.let { connection ->
                    ChatCredential(
                        Instant.parse(connection.expiry).toEpochMilliseconds(),
                        connection.participantId,
                        session.displayName,
                        session.channelId
                    )
                }
                ?: throw ChatException("The server returned an empty Credential.")
        }.onFailure {
            LogHelper.e(
                cause = null,
                message = "Failed to request connection credential. cause: ${it.message}",
                tag = ChatSessionRepository::class.simpleName
            )
            // Only a message containing this exact phrase gives ChatAuthException; anything else,
            // including the empty-credential ChatException thrown above, is rewrapped as a new
            // ChatException.
            if (it.message?.contains("User is not authorized to access this resource with an explicit deny") == true) {
                throw ChatAuthException(it.message)
            } else {
                throw ChatException(it.message)
            }
        }.getOrThrow()
    }

    /**
     * Request the url of websocket connection.
     */
    suspend fun requestWssUrl(
        session: ChatSession
    ): ChatCredentialWss {
        return runCatching {
            val authResponse = withContext(cacheProvider) { createParticipantConnectionRequest(session) }
            authResponse.rtmConnection
                ?.let { connection ->
                    val url = connection.url
                    Instant.parse(connection.expiry).toEpochMilliseconds()
                    ChatCredentialWss(
                        url
                    )

                }
                ?: throw ChatException("The server returned an empty wss url.")
        }.onFailure {
            LogHelper.e(
                cause = null,
                message = "Failed to request wss url. cause: ${it.message}",
                tag = ChatSessionRepository::class.simpleName
            )
            // This check is broader than the credential one: "not authorized" or "403" anywhere in
            // the message gives ChatAuthException.
            if (it.message?.contains("not authorized") == true || it.message?.contains("403") == true) {
                throw ChatAuthException(it.message)
            } else {
                throw ChatException(it.message)
            }
        }.getOrThrow()
    }

    /**
     * Get chat session info from the chat server
     */
    suspend fun getChatSessionInfo(
        session: ChatSession,
        credential: ChatCredential,
        resourcePath: String
    ): AttachmentResult {
        return runCatching {
            // Any failure from the request is rethrown as ChatException with the same message.
            withContext(cacheProvider) { chatSessionInfoRequest(resourcePath, session, credential) }
        }.getOrElse {
            throw ChatException(it.message)
        }
    }

    /**
     * Get chatId
     */
    suspend fun requestChatId(
        session: ChatSession,
        credential: ChatCredential,
        resourcePath: String
    ): String {
        return runCatching {
            withContext(cacheProvider) { chatIdRequest(session, credential, resourcePath) }
        }.getOrElse {
            throw ChatException(it.message)
        }
    }

    /**
     * Get chat messages from the chat server
     */
    suspend fun requestChatHistory(
        session: ChatSession,
        credential: ChatCredential,
        scrollId: Int,
        resourcePath: String
    ) = runCatching {
        // mapCatching also catches failures while converting the response, so a transcript entry
        // that ChatMessageMapper cannot map ends as ChatException; entries keep their order.
        withContext(cacheProvider) { chatHistoryRequest(session, credential, scrollId, resourcePath) }
    }.mapCatching { response: ChatHistoryResponse ->
        ChatHistory(
            nextScrollId = response.nextScrollId,
            messages = response.transcript
                .map { ChatMessageMapper.map(it) },
            popRate = response.popRate
        )
    }.getOrElse {
        throw ChatException(it.message)
    }

    /**
     * Send chat text message
     */
    suspend fun sendChatMessage(
        session: ChatSession,
        credential: ChatCredential,
        message: String
    ) {
        // Unlike the other requests, this call runs in the caller's context rather than on the
        // pool, and the result of sendMessage is discarded.
        runCatching {
            val payload: TextPayload = TextPayload(listOf(message))
            chatApi.sendMessage(
                session.channelId,
                credential.participantId,
                payload
            )
        }.getOrElse {
            throw ChatException(it.message)
        }
    }

    /**
     * Request upload url
     */
    suspend fun requestAttachmentUrl(
        request: AttachmentRequest,
        session: ChatSession,
        credential: ChatCredential,
        resourcePath: String
    ) = runCatching {
        // attachmentId is a JSON element; jsonPrimitive.content gives its text without quotes and
        // throws if it is not a primitive, which mapCatching turns into ChatException.
        withContext(cacheProvider) { attachmentUrlRequest(session, credential, request, resourcePath) }
    }.mapCatching { it: AttachmentResponse ->
        AttachmentUrl(
            it.attachmentId.jsonPrimitive.content,
            it.preSignedUrl
        )
    }.getOrElse {
        throw ChatException(it.message)
    }

    /**
     * Request upload url
     */
    suspend fun requestAttachmentUrlByName(
        request: AttachmentRequest,
        session: ChatSession,
        credential: ChatCredential,
        resourcePath: String
    ) = runCatching {
        // Same mapping as requestAttachmentUrl, but the upload url is obtained through
        // attachmentNameRequest.
        withContext(cacheProvider) {
            attachmentNameRequest(session, credential, resourcePath, request)
        }
    }.mapCatching { it: AttachmentResponse ->
        AttachmentUrl(
            it.attachmentId.jsonPrimitive.content,
            it.preSignedUrl
        )
    }.getOrElse {
        throw ChatException(it.message)
    }

    /**
     * Request the webrtc connection data.
     */
    suspend fun requestWebrtcConnection(
        sessionId: String,
        requestAttendeeConfig: LinkedHashMap<String, Boolean>
    ) = runCatching {
        // Holds the session mutex for the whole request but stores nothing; reConnectType = 1 is
        // passed to getHostRequest.
        mutex.withLock {
            val response = withContext(cacheProvider) {
                chatSessionRequest(
                    getHostRequest(endUserId = sessionId, requestAttendeeConfig = requestAttendeeConfig, reConnectType = 1)
                )
            }

            // A response without connection data throws here inside runCatching and is rewrapped
            // as a new ChatException with the same message.
            val connectionData = response.connectionData
                ?: throw ChatException("getWebrtcAcpsChatToken returned an empty connection data.")

            WebrtcConnection(
                endUserId = sessionId,
                requestAttendeeConfig = requestAttendeeConfig,
                participandId = response.participantId,
                displayName = response.displayName,
                token = response.token,
                acpsChatToken = response.acpsChatToken,
                mzbUserId = SdkInitializer.sdkFlow.accountManager.getCurrentUser()?.userId ?: 0,
                connectionData = connectionData,
            )
        }

    }.getOrElse {
        throw ChatException(it.message)
    }

}
