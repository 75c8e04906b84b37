/*
 * Maps chat content and event type strings to enum constants, with Unknown as the fallback for
 * null or unmatched input.
 */
package chat

enum class ContentType(val value: String) {
    /**
     * Its own "unknown" string also matches in fromValue, so it decodes the same as an
     * unrecognized type.
     */
    Unknown("unknown"),
    Text("text/plain"),
    Markdown("text/markdown"),
    Interactive("application/vnd.amazonaws.connect.message.interactive"),
    Typing("application/vnd.amazonaws.connect.event.typing"),
    ConnectionAcknowledged("application/vnd.amazonaws.connect.event.connection.acknowledged"),
    Read("application/vnd.amazonaws.connect.event.message.read"),
    Delivered("application/vnd.amazonaws.connect.event.message.delivered"),
    ParticipantJoined("application/vnd.amazonaws.connect.event.participant.joined"),
    ParticipantLeft("application/vnd.amazonaws.connect.event.participant.left"),
    ChatEnded("application/vnd.amazonaws.connect.event.chat.ended"),
    ParticipantActive("application/vnd.amazonaws.connect.event.participant.active"),
    ParticipantInactive("application/vnd.amazonaws.connect.event.participant.inactive"),
    TransferSucceeded("application/vnd.amazonaws.connect.event.transfer.succeeded"),
    TransferFailed("application/vnd.amazonaws.connect.event.transfer.failed");

    companion object {

        /**
         * Exact, case-sensitive match on the wire string: "text/plain" gives Text, while
         * "TEXT/PLAIN" or null gives Unknown.
         */
        fun fromValue(value: String?) = entries.find { it.value == value } ?: Unknown
        /**
         * Matches the constant name instead, so "Markdown" gives Markdown but "text/markdown"
         * gives Unknown.
         */
        fun fromName(value: String?) = entries.find { it.name == value } ?: Unknown
    }
}
