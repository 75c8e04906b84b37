package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A file sent with a question: a remote url or the id of a file uploaded before. */
@Serializable
data class JoyChatFile(
    val type: String,
    @SerialName("transfer_method") val transferMethod: String,
    val url: String? = null,
    @SerialName("upload_file_id") val uploadFileId: String? = null,
)
