package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The body of the streaming chat request. */
@Serializable
data class JoyStartChatRequest(
    val query: String,
    @SerialName("response_mode") val responseMode: String,
    val user: String,
    @SerialName("conversation_id") val conversationId: String? = null,
    val inputs: String? = null,
    val files: List<JoyChatFile> = emptyList(),
)
