/*
 * Serializable upload request naming a file, with an optional content type and bizType that both
 * default to null.
 */
package app.fileupload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.utils.FileUploadRequest")
data class FileUploadRequest(
    val filename: String,
    val contentType: String? = null,
    // type of this file
    val bizType: String? = null,
    ) {
}
