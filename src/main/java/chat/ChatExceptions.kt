package chat

/** A participant-service call failed; the message is the cause's. */
open class ChatSessionException(message: String?) : Exception(message)

/** The service refused the participant token: the session must be created anew. */
class ChatSessionAuthException(message: String?) : ChatSessionException(message)

class ChatSessionNotFoundException(message: String?) : Exception(message)
class ChatMessageException(message: String?) : Exception(message)
class ChatEventException(message: String?) : Exception(message)
class ChatAttachmentException(message: String?) : Exception(message)
class ChatAttachmentInfoException(message: String?) : Exception(message)
class ChatTextException(message: String?) : Exception(message)
class ChatHistoryException(message: String?) : Exception(message)

/** Starting and ending a chat session with the cloud. */
interface ChatSessionApi {
    suspend fun startSession(chatId: String?, forceNew: Boolean = false, attributes: Map<String, String>? = null): ChatSession

    suspend fun endSession(session: ChatSession, credentials: ChatCredentials? = null)
}
