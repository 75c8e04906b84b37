package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The file as the upload call stored it; its id goes back as a question's upload_file_id. */
@Serializable
data class JoyChatUploadedFile(
    val id: String,
    val name: String? = null,
    val size: Long? = null,
    val extension: String? = null,
    @SerialName("mime_type") val mimeType: String? = null,
    @SerialName("created_at") val createdAt: Long? = null,
)
