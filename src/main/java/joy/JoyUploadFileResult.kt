/*
 * A serializable result pairing an integer format and a local file path with an optional remote
 * JoyChatUploadedFile, which defaults to null.
 */
package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.joy.JoyUploadFileResult")
data class JoyUploadFileResult(
    val format: Int,
    val localFilePath: String,
    val remoteFile: JoyChatUploadedFile? = null
)
