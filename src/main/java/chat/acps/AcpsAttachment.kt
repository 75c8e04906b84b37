/*
 * Describes one file attached to an incoming chat message, read from JSON by the capitalised keys
 * set on each property.
 */
package chat.acps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.chat.wss.AcpsAttachment")
data class AcpsAttachment(
    @SerialName("ContentType") val contentType: String,
    @SerialName("AttachmentId") val attachmentId: String,
    @SerialName("AttachmentName") val attachmentName: String,
    @SerialName("Status") val status: String,
)
