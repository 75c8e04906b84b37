/*
 * Builds a serializable client event from an incoming websocket message whose type is EVENT. The
 * factory rejects other types, converts the absolute time to epoch milliseconds, bundles the
 * sender fields into a participant and maps the message's content type to the event type.
 */
package chat

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import chat.acps.AcpsWebSocketIncomingChatMessage

@Serializable
@SerialName("com.melsatra.sdk.chat.ChatClientEvent")
class ChatClientEvent(
    /** The epoch time in millisecond. */
    val timestampMs: Long,
    val eventId: String,
    val participant: ChatClientParticipant,
    val eventType: ContentType,
    val initialContactId: String? = null,
    val contactId: String? = null,
) {
    companion object {
        fun fromChatMessage(chatMessage: AcpsWebSocketIncomingChatMessage): ChatClientEvent {
            require(chatMessage.type == "EVENT") { "The message is not an event." }
            return ChatClientEvent(
                timestampMs = Instant.parse(chatMessage.absoluteTime).toEpochMilliseconds(),
                eventId = chatMessage.id,
                participant = ChatClientParticipant(
                    participantId = chatMessage.participantId,
                    role = ParticipantRole.fromValue(chatMessage.participantRole),
                    displayName = chatMessage.displayName,
                ),
                eventType = ContentType.fromValue(chatMessage.contentType.orEmpty()),
                initialContactId = chatMessage.initialContactId,
                contactId = chatMessage.contactId,
            )
        }
    }
}
