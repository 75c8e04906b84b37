/*
 * Serializable record pairing attachment ids with a client token; construction throws unless the
 * id list is non-empty and the token is 1 to 500 characters long.
 */
package chat.api

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CompleteAttachmentUploadInfo(
    @SerialName("AttachmentIds") val attachmentIds: List<String>,
    @SerialName("ClientToken") val clientToken: String = UUID.randomUUID().toString()
) {
    init {
        require(clientToken.isNotEmpty()) { "The clientToken cannot be empty" }
        require(clientToken.length <= 500) { "The maximum length of clientToken is 500." }
        require(attachmentIds.isNotEmpty()) { "The AttachmentIds cannot be empty" }
    }
}
