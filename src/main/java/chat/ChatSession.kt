/*
 * Serializable record of a chat session's participant, contact and user identifiers.
 */
package chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only contactFlowId and attributes default to null, so only they may be absent when decoding.
 */
@Serializable
@SerialName("com.melsatra.sdk.chat.ChatSession")
class ChatSession(
    val contactFlowId: String? = null,
    val attributes: Map<String, String>? = null,
    val participantRegion: String,
    val participantToken: String,
    val contactId: String,
    val participantId: String,
    val userId: Int
)
