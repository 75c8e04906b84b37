/*
 * Transcript entry kinds, each tied to its wire string.
 */
package chat

enum class ChatTranscriptType(val value: String) {
    Typing("TYPING"),
    ParticipantJoined("PARTICIPANT_JOINED"),
    ParticipantLeft("PARTICIPANT_LEFT"),
    ChatEnded("CHAT_ENDED"),
    TransferSucceeded("TRANSFER_SUCCEEDED"),
    TransferFailed("TRANSFER_FAILED"),
    Message("MESSAGE"),
    Event("EVENT"),
    Attachment("ATTACHMENT"),
    ConnectionAck("CONNECTION_ACK"),
    Unknown("UNKNOWN");

    companion object {
        fun fromValue(value: String?): ChatTranscriptType {
            // Case-sensitive linear search: null or unmatched input, such as "typing", returns
            // Unknown rather than throwing.
            return entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
