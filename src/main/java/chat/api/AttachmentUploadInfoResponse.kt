/*
 * Pairs an attachment ID with its AttachmentUploadMetadata, decoded from PascalCase JSON keys.
 */
package chat.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class AttachmentUploadInfoResponse(
    @SerialName("AttachmentId")
    val attachmentId: String,
    @SerialName("UploadMetadata")
    val uploadMetadata: AttachmentUploadMetadata,
)
