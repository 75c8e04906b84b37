/*
 * Manages the chat participant's session. It gets a chat token from the support service, stores
 * the resulting ChatSession as JSON in the SdkCore client store, and calls ParticipantApi for
 * connection credentials, the websocket URL, messages, events, transcripts and attachments.
 * startSession, endSession and fetchWebrtcToken share one Mutex, so creating, replacing and ending
 * a stored session cannot interleave. The message, event, transcript and attachment calls take a
 * ChatSession together with ChatCredentials, such as requestCredential returns. Most methods
 * rethrow failures as ChatSessionException, while endSession only logs them.
 */
package chat

import app.diff.MimeTypes
import app.hash.HashUtils
import chat.api.AcpsDisconnectParticipantInfo
import chat.api.AcpsSendEventInfo
import chat.api.AcpsSendMessageInfo
import chat.api.AttachmentUploadInfo
import chat.api.AttachmentUploadInfoResponse
import chat.api.CompleteAttachmentUploadInfo
import chat.api.ParticipantApi
import api.support.GetAcpsChatTokenRequest
import fileio.FilePath
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import logging.Logger
import sdk.SdkCore
import sdk.clientOf

object ChatSessionRepository : ChatSessionApi {

    /**
     * Three-thread dispatcher for network calls. Most methods switch to it with withContext, but
     * disconnectParticipant and completeAttachmentUpload run on the caller's dispatcher.
     */
    private val chatScope = newFixedThreadPoolContext(3, "acme.chatSession.provider")
    /**
     * ignoreUnknownKeys lets stored session JSON that has extra fields still decode into
     * ChatSession.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val api = ParticipantApi()
    /**
     * Mutex is not reentrant, so code running under it must not call startSession, endSession or
     * fetchWebrtcToken. The helpers it does call (requestCredential, loadSession, saveSession,
     * removeSession) never take the lock.
     */
    private val mutex = Mutex()

    suspend fun requestCredential(session: ChatSession): ChatCredentials {
        try {
            val response = withContext(chatScope) {
                api.createParticipantConnection(
                    session.participantRegion,
                    session.participantToken,
                    listOf("CONNECTION_CREDENTIALS")
                )
            }

            return response.connectionCredentials
                ?.let {
                    // Expiry is parsed as an ISO-8601 instant and kept as epoch milliseconds; for
                    // example, "1970-01-01T00:00:01Z" becomes 1000.
                    ChatCredentials(it.connectionToken, Instant.parse(it.expiry).toEpochMilliseconds(), session.participantId, session.participantRegion, session.contactId)
                }
                ?: throw ChatSessionException("The server returned an empty Credential.")
        } catch (e: Throwable) {
            Logger.error("Failed to request connection credential. cause: ${e.message}", tag = ChatSessionRepository::class.simpleName)
            // Only this explicit-deny text maps to ChatSessionAuthException. The empty-credential
            // exception thrown above is also caught here and rethrown as ChatSessionException with
            // the same message.
            if (e.message?.contains("User is not authorized to access this resource with an explicit deny") == true) {
                throw ChatSessionAuthException(e.message)
            }
            throw ChatSessionException(e.message)
        }
    }

    suspend fun requestWssUrl(session: ChatSession): ChatEndpoint {
        try {
            val response = withContext(chatScope) {
                api.createParticipantConnection(
                    session.participantRegion,
                    session.participantToken,
                    listOf("WEBSOCKET")
                )
            }

            return response.webSocket
                ?.let { ChatEndpoint(it.url, Instant.parse(it.connectionExpiry).toEpochMilliseconds()) }
                ?: throw ChatSessionException("The server returned an empty wss url.")
        } catch (e: Throwable) {
            Logger.error("Failed to request wss url. cause: ${e.message}", tag = ChatSessionRepository::class.simpleName)
            // This is a broader match than requestCredential uses: any message containing "not
            // authorized" or "403" is treated as an auth failure.
            if (e.message?.contains("not authorized") == true ||
                e.message?.contains("403") == true
            ) {
                throw ChatSessionAuthException(e.message)
            }
            throw ChatSessionException(e.message)
        }
    }

    override suspend fun endSession(session: ChatSession, credentials: ChatCredentials?) {
        mutex.withLock {
            try {
                // Given credentials are used as is; otherwise fresh ones are fetched. If that
                // fetch fails, target is null and the disconnect call is skipped.
                val target = credentials ?: try {
                    requestCredential(session)
                } catch (e: Throwable) {
                    Logger.error("Failed to request connection credential while end chat session. cause: ${e.message}", tag = this::class.simpleName)
                    null
                }

                target?.let {
                    api.disconnectParticipant(
                        session.participantRegion,
                        target.token,
                        AcpsDisconnectParticipantInfo()
                    )
                }
            } catch (e: Throwable) {
                Logger.error("Failed to end chat session. cause: ${e.message}", tag = this::class.simpleName)
            } finally {
                // Runs whether the disconnect succeeded, failed or was skipped, so the stored
                // session is always cleared.
                removeSession(session)
            }
        }
    }

    override suspend fun startSession(
        chatId: String?,
        forceNew: Boolean,
        attributes: Map<String, String>?
    ): ChatSession {
        // The lock is held across the read, the reuse check, the removal and the token fetch.
        return mutex.withLock {
        // loadSession sits outside the try below, so a JSON decoding error here propagates without
        // being wrapped.
        val oldSession = loadSession(chatId)
        if (oldSession != null) {
            // Elvis binds tighter than ==, so the stored userId is compared with the cached user's
            // id, or 0 when no user is cached. For example, a stored 0 with no cached user is
            // reused, while a stored 42 with a current user 7 is replaced.
            if (!forceNew &&
                oldSession.userId == SdkCore.instance.repository.profileService.getCachedUserInfo()?.userId ?: 0) {
                // A non-local return from the inline withLock lambda, which still releases the
                // lock.
                return oldSession
            }

            // The old session is removed before the token fetch, so if the fetch fails no stored
            // session remains for this chat.
            removeSession(oldSession)
        }

        try {
            run {
                return with(withContext(chatScope) {
                    SdkCore.instance.serviceHub.supportService.getAcpsChatToken(GetAcpsChatTokenRequest(
                        attributes, chatId
                    ))
                }) {
                    // The current user id is captured here; it is the value the reuse check above
                    // compares against on later calls.
                    ChatSession(chatId, attributes, region, participantToken, contactId, participantId, SdkCore.instance.repository.profileService.getCachedUserInfo()?.userId ?: 0).also {
                        saveSession(it)
                    }
                }
            }
        } catch (e: Throwable) {
            throw ChatSessionException(e.message)
        }
        }
    }

    suspend fun fetchWebrtcToken(
        chatId: String?,
        attributes: Map<String, String>
    ): ChatMeetingSession {
        return try {
            // Shares the mutex with session start and end. The resulting ChatMeetingSession is not
            // saved to storage.
            mutex.withLock {
                withContext(chatScope) {
                    SdkCore.instance.serviceHub.supportService.getAcpsChatToken(
                        GetAcpsChatTokenRequest(
                            attributes,
                            chatId,
                            "webrtc"
                        )
                    )
                }
                    .run {
                        // A response without connectionData is rejected; that rejection is
                        // rewrapped below with the same message.
                        connectionData?.let { ChatMeetingSession(chatId, attributes, region, participantToken, contactId, participantId, SdkCore.instance.repository.profileService.getCachedUserInfo()?.userId ?: 0, it) }
                            ?: throw ChatSessionException("getWebrtcAcpsChatToken returned an empty connection data.")
                    }
            }
        } catch (e: Throwable) {
            throw ChatSessionException(e.message)
        }
    }

    suspend fun startAttachmentUpload(
        session: ChatSession,
        credentials: ChatCredentials,
        filePath: String
    ): AttachmentUploadInfoResponse {
        return try {
            withContext(chatScope) {
                val file = FilePath(filePath)
                // The upload name is a hash plus the text after the last dot, defaulting to "obj"
                // when there is no dot; for example, "/tmp/photo.jpg" gives "<hash>.jpg" and
                // "/tmp/photo" gives "<hash>.obj".
                val filename = "${HashUtils.hashCurrentId()}.${filePath.substringAfterLast(".", "obj")}"
                api.startAttachmentUpload(
                    session.participantRegion,
                    credentials.token,
                    AttachmentUploadInfo(
                        attachmentName = filename,
                        attachmentSizeInBytes = file.length,
                        contentType = MimeTypes.getMimeType(filePath)
                    )
                )
            }
        } catch (e: Throwable) {
            throw ChatSessionException(e.message)
        }
    }

    /**
     * Resolves the download URL for an attachment id through getAttachment.
     */
    suspend fun getAttachmentUrl(
        session: ChatSession,
        credentials: ChatCredentials,
        attachmentId: String
    ): String {
        return try {
            withContext(chatScope) {
                api.getAttachment(
                    session.participantRegion,
                    credentials.token,
                    attachmentId
                ).url
            }
        } catch (e: Throwable) {
            throw ChatSessionException(e.message)
        }
    }

    /**
     * Pages through the transcript: the returned nextToken can be passed back in to fetch the
     * following page of at most maxResults items.
     */
    suspend fun fetchChatHistory(
        session: ChatSession,
        credentials: ChatCredentials,
        maxResults: Int,
        nextToken: String?
    ): ChatHistory {
        return try {
            withContext(chatScope) {
                api.getTranscript(
                    session.participantRegion,
                    credentials.token,
                    maxResults,
                    nextToken
                )
            }
                .let {
                    // Each raw transcript item is converted through ChatTranscript.fromItem, and
                    // the paging token and initial contact id are copied over.
                    ChatHistory(
                        initialContactId = it.initialContactId,
                        transcripts = it.transcript.map { ChatTranscript.fromItem(it) },
                        nextToken = it.nextToken
                    )
                }
        } catch (e: Throwable) {
            throw ChatSessionException(e.message)
        }
    }

    suspend fun completeAttachmentUpload(
        session: ChatSession,
        credentials: ChatCredentials,
        attachmentId: String
    ) {
        try {
            // Sends exactly one attachment id, wrapped as a one-element list.
            api.completeAttachmentUpload(
                session.participantRegion,
                credentials.token,
                CompleteAttachmentUploadInfo(
                    attachmentIds = listOf(attachmentId),
                )
            )
        } catch (e: Throwable) {
            throw ChatSessionException(e.message)
        }
    }

    /**
     * Unlike sendMessage, content may be null here; contentType is sent as its string value.
     */
    suspend fun sendEvent(
        session: ChatSession,
        credentials: ChatCredentials,
        contentType: ContentType,
        content: String?
    ): ChatMessageSentRecord {
        try {
            val response = withContext(chatScope) {
                api.sendEvent(
                    session.participantRegion,
                    credentials.token,
                    AcpsSendEventInfo(
                        content = content,
                        contentType = contentType.value
                    )
                )
            }
            // A response time that fails to parse is also caught and turned into
            // ChatSessionException.
            return ChatMessageSentRecord(Instant.parse(response.absoluteTime).toEpochMilliseconds(), response.id)
        } catch (e: Throwable) {
            throw ChatSessionException(e.message)
        }
    }

    suspend fun sendMessage(
        session: ChatSession,
        credentials: ChatCredentials,
        content: String,
        contentType: ContentType
    ): ChatMessageSentRecord {
        try {
            val response = withContext(chatScope) {
                api.sendMessage(
                    session.participantRegion,
                    credentials.token,
                    AcpsSendMessageInfo(
                        content = content,
                        contentType = contentType.value
                    )
                )
            }
            return ChatMessageSentRecord(Instant.parse(response.absoluteTime).toEpochMilliseconds(), response.id)
        } catch (e: Throwable) {
            throw ChatSessionException(e.message)
        }
    }

    /**
     * The key is "chatSession_" plus chatId. The result is null when the client store is absent or
     * has no entry, and the nullable serializer also decodes a stored JSON null to null.
     */
    fun loadSession(chatId: String?): ChatSession? {
        @Suppress("DEPRECATION")
        return SdkCore.clientOf()?.getString("chatSession_$chatId")?.let {
            json.decodeFromString(ChatSession.serializer().nullable, it)
        }
    }

    /**
     * Stores the session under "chatSession_" plus contactFlowId, replacing any earlier value with
     * the same key; nothing is written when the client store is absent.
     */
    fun saveSession(session: ChatSession) {
        @Suppress("DEPRECATION")
        SdkCore.clientOf()?.putString("chatSession_${session.contactFlowId}", json.encodeToString(ChatSession.serializer(), session))
    }

    /**
     * Deletes the entry under the same contactFlowId-based key that saveSession writes.
     */
    fun removeSession(session: ChatSession) {
        @Suppress("DEPRECATION")
        SdkCore.clientOf()?.remove("chatSession_${session.contactFlowId}")
    }
}
