package chat.api

// `-Dchat.participant.url` points the participant service elsewhere (a local server).
internal fun buildParticipantUrl(region: String) = System.getProperty("chat.participant.url") ?: "https://participant.connect.$region.amazonaws.com"

// List of content types considered as text content
internal val textContentTypes = listOf(
    "text/plain",
    "text/markdown"
)

// List of content types considered as event content
internal val eventContentTypes = listOf(
    "application/vnd.amazonaws.connect.event.typing",
    "application/vnd.amazonaws.connect.event.connection.acknowledged",
    "application/vnd.amazonaws.connect.event.message.read",
    "application/vnd.amazonaws.connect.event.message.delivered"
)
