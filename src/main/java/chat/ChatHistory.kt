/*
 * Serializable record pairing an initial contact id with its transcripts and an optional token.
 */
package chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.chat.ChatHistory")
class ChatHistory(
    val initialContactId: String,
    val transcripts: List<ChatTranscript>,
    val nextToken: String?,
)
