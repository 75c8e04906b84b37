/*
 * Serializable record of one transcript attachment, filled by ChatTranscript.fromItem from an API
 * item.
 */
package chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.chat.ChatClientAttachment")
class ChatClientAttachment(
    val contentType: String,
    val attachmentId: String,
    val attachmentName: String,
    val status: String,
)
