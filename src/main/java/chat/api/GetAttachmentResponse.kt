/*
 * Serializable URL and expiry, both plain strings that must be present when decoding.
 */
package chat.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetAttachmentResponse(
    @SerialName("Url") val url: String,
    @SerialName("UrlExpiry") val urlExpiry: String
)
