package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One entry of the conversation list. */
@Serializable
data class JoyConversation(
    val id: String,
    val name: String? = null,
    val status: String? = null,
    val introduction: String? = null,
    @SerialName("created_at") val createdAt: Long? = null,
    @SerialName("updated_at") val updatedAt: Long? = null,
)
