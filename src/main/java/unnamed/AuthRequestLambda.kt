/*
 * Opens a participant connection through the chat API, asking for connection credentials when kind
 * is 0 and a websocket otherwise.
 */
package unnamed

internal suspend fun authRequest(session: ChatSession, kind: Int): Any? {
    val sessionId = session.c
    val token = session.d
    val clientSecret = when (kind) {
        0 -> ListFactory.create("CONNECTION_CREDENTIALS")
        else -> ListFactory.create("WEBSOCKET")
    }
    return ChatSessionRepository.chatApi.createParticipantConnection(sessionId, token, clientSecret)
}
