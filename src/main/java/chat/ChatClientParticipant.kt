/*
 * Serializable description of one chat participant: a required role plus a participant id and
 * display name, both nullable.
 */
package chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.chat.ChatClientParticipant")
public class ChatClientParticipant(
    val participantId: String?,
    val role: ParticipantRole,
    val displayName: String?,
)
