package joy

import kotlinx.serialization.Serializable

/** Filters of the conversation list; a null one is left off the query. */
@Serializable
data class JoyConversationListRequest(
    val pinned: Boolean? = null,
    val lastId: String? = null,
    val limit: Int? = null,
)
