/*
 * Holds an upload URL, its expiry string and headers to include, read from PascalCase JSON keys.
 */
package chat.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class AttachmentUploadMetadata(
    @SerialName("HeadersToInclude")
    val headersToInclude: Map<String, String>,
    @SerialName("Url")
    val url: String,
    @SerialName("UrlExpiry")
    val urlExpiry: String,
)
