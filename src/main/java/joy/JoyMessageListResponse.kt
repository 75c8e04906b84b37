/*
 * Serializable response with a limit, a hasMore flag and a message list that defaults to null when
 * absent.
 */
package joy

import kotlinx.serialization.Serializable

@Serializable
data class JoyMessageListResponse(
    val limit: Int,
    val hasMore: Boolean,
    val data: List<JoyConversationMessage>? = null
)
