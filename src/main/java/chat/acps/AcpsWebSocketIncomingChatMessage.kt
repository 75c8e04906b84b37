/*
 * Holds one chat event decoded from the string content of a chat frame; attachments, text and
 * participant or contact fields are optional and default to null.
 */
package chat.acps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A payload missing AbsoluteTime, Id or Type fails to decode, and the socket then logs it and
 * delivers nothing.
 */
@Serializable
@SerialName("com.melsatra.sdk.chat.wss.AcpsWebSocketIncomingChatMessage")
data class AcpsWebSocketIncomingChatMessage(
    @SerialName("AbsoluteTime") val absoluteTime: String,
    @SerialName("Attachments") val attachments: List<AcpsAttachment>? = null,
    @SerialName("Content") val content: String? = null,
    @SerialName("ContentType") val contentType: String? = null,
    @SerialName("Id") val id: String,
    @SerialName("Type") val type: String,
    @SerialName("ParticipantId") val participantId: String? = null,
    @SerialName("DisplayName") val displayName: String? = null,
    @SerialName("ParticipantRole") val participantRole: String? = null,
    @SerialName("InitialContactId") val initialContactId: String? = null,
    @SerialName("ContactId") val contactId: String? = null,
)
