/*
 * Turns an incoming websocket message of type MESSAGE into a serializable data class holding one
 * chat message. The factory checks the type, converts the absolute time to epoch milliseconds,
 * builds the participant from the sender fields, then picks a content type and text with defaults.
 * Being a data class, it gets value-based equality and copy.
 */
package chat

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import chat.acps.AcpsWebSocketIncomingChatMessage

@Serializable
@SerialName("com.melsatra.sdk.chat.ChatClientMessage")
data class ChatClientMessage(
    /** The epoch time in millisecond. */
    val timestampMs: Long,
    val messageId: String,
    val participant: ChatClientParticipant,
    val messageType: ContentType,
    val message: String,
    val initialContactId: String? = null,
    val contactId: String? = null,
) {
    companion object {
        fun fromChatMessage(chatMessage: AcpsWebSocketIncomingChatMessage): ChatClientMessage {
            // Any other type throws IllegalArgumentException before any field is read.
            require(chatMessage.type == "MESSAGE") { "The message is not a chat message." }
            val timestampMs = Instant.parse(chatMessage.absoluteTime).toEpochMilliseconds()
            val messageId = chatMessage.id
            val participant = ChatClientParticipant(
                participantId = chatMessage.participantId,
                role = ParticipantRole.fromValue(chatMessage.participantRole),
                displayName = chatMessage.displayName,
            )
            // With no content type the message is treated as text/plain, and missing content below
            // becomes an empty string.
            val messageType = ContentType.fromValue(chatMessage.contentType ?: "text/plain")
            val message = chatMessage.content.orEmpty()
            val initialContactId = chatMessage.initialContactId
            val contactId = chatMessage.contactId
            return ChatClientMessage(
                timestampMs = timestampMs,
                messageId = messageId,
                participant = participant,
                messageType = messageType,
                message = message,
                initialContactId = initialContactId,
                contactId = contactId,
            )
        }
    }
}
