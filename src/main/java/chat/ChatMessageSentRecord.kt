/*
 * Serializable pair of a sent message id and its millisecond timestamp.
 */
package chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.chat.ChatMessageSentRecord")
class ChatMessageSentRecord(val timestampMs: Long, val id: String)
