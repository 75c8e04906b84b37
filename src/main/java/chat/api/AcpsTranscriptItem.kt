/*
 * Holds one transcript entry as a serializable value whose JSON keys come from the SerialName
 * annotations; only absoluteTime, id and type have no default, attachments defaults to an empty
 * list, the rest default to null, and no validation runs.
 */
package chat.api

import chat.acps.AcpsAttachment
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AcpsTranscriptItem(
    @SerialName("AbsoluteTime")
    val absoluteTime: String,
    @SerialName("Attachments")
    val attachments: List<AcpsAttachment> = emptyList(),
    @SerialName("Content")
    val content: String? = null,
    @SerialName("ContentType")
    val contentType: String? = null,
    @SerialName("DisplayName")
    val displayName: String? = null,
    @SerialName("Id")
    val id: String,
    @SerialName("ParticipantId")
    val participantId: String? = null,
    @SerialName("ParticipantRole")
    val participantRole: String? = null,
    @SerialName("Type")
    val type: String
)
