package app.fileupload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any key is missing.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.utils.FileUploadResponse")
data class FileUploadResponse (
    // a url allows you to upload the file
    val presignedUrl: String,
    // bucket name
    val bucket: String,
    // file name
    val fileKey: String,
    // expired duration
    val expireSeconds: Int,
    // permanent url
    val url: String,
) {
}
