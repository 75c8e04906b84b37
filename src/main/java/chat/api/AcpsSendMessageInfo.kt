/*
 * Describes a message to send as a serializable value; the init block throws
 * IllegalArgumentException on the first failed rule, checking content length, then content type
 * against textContentTypes, then the client token.
 */
package chat.api

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AcpsSendMessageInfo(
    @SerialName("ClientToken")
    val clientToken: String? = UUID.randomUUID().toString(),
    @SerialName("Content")
    val content: String,
    @SerialName("ContentType")
    val contentType: String,
) {
    init {
        if (content.length == 0) {
            throw IllegalArgumentException("The content cannot be empty");
        }
        // Content must hold 1 to 1024 characters, so a 1024-character string passes and a
        // 1025-character one throws.
        if (content.length > 1024) {
            throw IllegalArgumentException("The maximum length of content is 1024.");
        }
        if (!textContentTypes.contains(contentType)) {
            throw IllegalArgumentException("Message of content type $contentType are not supported.");
        }
        // A null token is accepted; a non-null token, including the default random UUID, must be 1
        // to 500 characters.
        if (clientToken != null) {
            if (clientToken.length == 0) {
                throw IllegalArgumentException("The clientToken cannot be empty");
            }
            if (clientToken.length > 500) {
                throw IllegalArgumentException("The maximum length of clientToken is 500.");
            }
        }
    }
}
