package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A question put to joy. Only content is required; the other fields fall back to null when absent.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.joy.JoyChatQuery")
data class JoyChatQuery(
    val content: String,
    val inputs: String? = null,
    val conversationId: String? = null,
    val files: List<JoyChatFile>? = null,
)
