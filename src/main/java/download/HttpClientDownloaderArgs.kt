/*
 * Describes one byte range of a remote file to write to outputPath, as part `part` of `count`; the
 * defaults describe a single, whole-file part.
 */
package download

import app.network.HttpRemoteFileInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.utils.download.HttpClientDownloaderArgs")
data class HttpClientDownloaderArgs(
    val remoteFile: HttpRemoteFileInfo,
    val outputPath: String,
    val part: Int = 1,
    val count: Int = 1,
    val rangeStart: Long,
    val rangeEnd: Long,
) {
    val isLastPart get() = part == count
    val rangeLength get() = rangeEnd - rangeStart
}
