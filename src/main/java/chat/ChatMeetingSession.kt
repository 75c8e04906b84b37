/*
 * Serializable session data for a chat contact, joined with WebRTC connection data.
 */
package chat

import api.support.WebRTConnectionData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.chat.ChatMeetingSession")
class ChatMeetingSession(
    val contactFlowId: String? = null,
    val attributes: Map<String, String>? = null,
    val participantRegion: String,
    val participantToken: String,
    val contactId: String,
    val participantId: String,
    val userId: Int,
    val connectionData: WebRTConnectionData,
)
