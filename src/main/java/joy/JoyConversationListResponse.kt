package joy

import kotlinx.serialization.Serializable

/** A page of conversations; data stays null when the server sent none. */
@Serializable
data class JoyConversationListResponse(
    val limit: Int,
    val hasMore: Boolean,
    val data: List<JoyConversation>? = null,
)
