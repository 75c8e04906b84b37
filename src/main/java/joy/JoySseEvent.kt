/*
 * Models one decoded server-sent event as a kotlinx.serialization data class, mapping the
 * payload's snake_case JSON keys onto Kotlin properties.
 */
package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the event key is required, so a payload missing it fails to decode; every other field falls
 * back to its default, letting the same class hold both answer chunks and error replies (ret,
 * msg).
 */
@Serializable
@SerialName("com.example.sdk.http.api.joy.JoySseEvent")
data class JoySseEvent(
    @SerialName("event") val type: String,
    @SerialName("conversation_id") val conversationId: String = "",
    @SerialName("message_id") val messageId: String = "",
    @SerialName("created_at") val createdAt: Long? = null,
    @SerialName("task_id") val taskId: String? = null,
    @SerialName("id") val id: String? = null,
    @SerialName("answer") val answer: String? = null,
    @SerialName("message") val message: String? = null,
    @SerialName("feedback") val feedback: String? = null,
    @SerialName("message_files") val messageFiles: List<String>? = null,
    @SerialName("metadata") val metadata: JoySseEventMetadata? = null,

    // Error fields
    @SerialName("ret") val code: Int? = null,
    @SerialName("msg") val errorMsg: String? = null
)
