/*
 * Describes an attachment to upload, serialized with PascalCase JSON keys; the init block makes
 * construction throw IllegalArgumentException, via require, when any field breaks its emptiness,
 * length or size limit.
 */
package chat.api

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class AttachmentUploadInfo(
    @SerialName("AttachmentName")
    val attachmentName: String,
    @SerialName("AttachmentSizeInBytes")
    val attachmentSizeInBytes: Long,
    @SerialName("ClientToken")
    val clientToken: String = UUID.randomUUID().toString(),
    @SerialName("ContentType")
    val contentType: String,
) {
    init {
        // When omitted, clientToken defaults to a random 36-character UUID string, which passes
        // both the non-empty and 500-character checks.
        require(clientToken.isNotEmpty()) {
            "The clientToken cannot be empty"
        }

        require(clientToken.length <= 500) {
            "The maximum length of clientToken is 500."
        }

        require(attachmentName.isNotEmpty()) {
            "The attachmentName cannot be empty"
        }

        require(attachmentName.length <= 256) {
            "The maximum length of attachmentName is 256."
        }

        // A zero-byte attachment fails this check.
        require(attachmentSizeInBytes > 0) {
            "attachmentSizeInBytes must be greater than 0."
        }

        require(contentType.isNotEmpty()) {
            "The contentType cannot be empty"
        }
    }
}
