/*
 * Serializable transcript entry built from an API transcript item: fromItem turns the item's
 * absolute time into epoch milliseconds, resolves the type, content type and participant role
 * strings through fromValue lookups, and copies each attachment into a ChatClientAttachment.
 */
package chat

import chat.api.AcpsTranscriptItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.datetime.Instant

/**
 * As a data class, two entries are equal only when every field, including id and timestampMs,
 * matches.
 */
@Serializable
@SerialName("com.melsatra.sdk.chat.ChatTranscript")
data class ChatTranscript (
    val timestampMs: Long,
    val type: ChatTranscriptType,
    val attachments: List<ChatClientAttachment>?,
    val content: String?,
    val contentType: ContentType?,
    val participant: ChatClientParticipant,
    val id : String,
){

    companion object {
        // Builds a transcript entry from an API transcript item
        fun fromItem(item: AcpsTranscriptItem): ChatTranscript {
            // Instant.parse throws on a string that is not an ISO-8601 instant, so a malformed
            // absoluteTime fails the whole conversion; an unrecognised type becomes Unknown.
            return ChatTranscript (
                timestampMs = item.absoluteTime
                    .let { Instant.parse(it).toEpochMilliseconds() },
                type = ChatTranscriptType.fromValue(item.type),
                attachments = item.attachments.map {
                    // The map call has no safe call, so attachments here is always a list, never
                    // null.
                    ChatClientAttachment(
                        contentType = it.contentType,
                        attachmentId = it.attachmentId,
                        attachmentName = it.attachmentName,
                        status = it.status
                    )
                },
                content = item.content,
                contentType = ContentType.fromValue(item.contentType),
                participant = ChatClientParticipant(
                    participantId = item.participantId,
                    role = ParticipantRole.fromValue(item.participantRole),
                    displayName = item.displayName
                ),
              id = item.id
            )
        }
    }
}
