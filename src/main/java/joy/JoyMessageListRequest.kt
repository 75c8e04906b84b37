/*
 * Serializable request naming a conversation, where firstId and limit default to null when left
 * out.
 */
package joy

import kotlinx.serialization.Serializable

@Serializable
data class JoyMessageListRequest(
    val conversationId: String,
    val firstId: String? = null,
    val limit: Int? = null,
)
