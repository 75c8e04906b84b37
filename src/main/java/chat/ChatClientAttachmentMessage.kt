/*
 * Converts an incoming websocket chat message of type ATTACHMENT into a serializable client-side
 * attachment message. The companion factory checks the type, turns the ISO-8601 absolute time into
 * epoch milliseconds, wraps the sender fields in a participant and copies each attachment's
 * metadata, while the contact ids pass through unchanged and may stay null.
 */
package chat

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import chat.acps.AcpsWebSocketIncomingChatMessage

@Serializable
@SerialName("com.melsatra.sdk.chat.ChatClientAttachmentMessage")
class ChatClientAttachmentMessage(
    /** The epoch time in millisecond. */
    val timestampMs: Long,
    val messageId: String,
    val participant: ChatClientParticipant,
    val attachments: List<ChatClientAttachment>,
    val initialContactId: String? = null,
    val contactId: String? = null,
) {
    companion object {
        fun fromChatMessage(chatMessage: AcpsWebSocketIncomingChatMessage): ChatClientAttachmentMessage {
            // Throws IllegalArgumentException for any other type, so callers must route messages
            // by type before calling this.
            require(chatMessage.type == "ATTACHMENT") { "The message is not a chat message." }
            // Instant.parse throws if the text is not an ISO-8601 instant; an instant one second
            // after the epoch yields 1000.
            val timestampMs = Instant.parse(chatMessage.absoluteTime).toEpochMilliseconds()
            val messageId = chatMessage.id
            val participant = ChatClientParticipant(
                participantId = chatMessage.participantId,
                role = ParticipantRole.fromValue(chatMessage.participantRole),
                displayName = chatMessage.displayName,
            )
            // A null attachment list becomes an empty list, so the field is never null, and
            // entries keep their order.
            val attachments = chatMessage.attachments?.map {
                ChatClientAttachment(
                    contentType = it.contentType,
                    attachmentId = it.attachmentId,
                    attachmentName = it.attachmentName,
                    status = it.status,
                )
            }.orEmpty()
            val initialContactId = chatMessage.initialContactId
            val contactId = chatMessage.contactId
            return ChatClientAttachmentMessage(
                timestampMs = timestampMs,
                messageId = messageId,
                participant = participant,
                attachments = attachments,
                initialContactId = initialContactId,
                contactId = contactId,
            )
        }
    }
}
