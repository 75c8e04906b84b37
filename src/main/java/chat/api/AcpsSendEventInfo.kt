/*
 * Describes an event to send as a serializable value whose JSON keys come from the SerialName
 * annotations; the init block throws IllegalArgumentException for invalid values, so an invalid
 * instance is never constructed.
 */
package chat.api

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AcpsSendEventInfo(
    @SerialName("ClientToken")
    val clientToken: String? = UUID.randomUUID().toString(),
    @SerialName("ContentType")
    val contentType: String,
    @SerialName("Content")
    val content: String? = null,
) {
    /**
     * Construction throws IllegalArgumentException unless contentType is in
     * eventContentTypes; content may be null.
     */
    init {
        if (!eventContentTypes.contains(contentType)) {
            throw IllegalArgumentException("Event of content type $contentType are not supported.");
        }
        // A null token skips these checks; a non-null token must hold 1 to 500 characters, which
        // the default random UUID string (36 characters) always meets.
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
