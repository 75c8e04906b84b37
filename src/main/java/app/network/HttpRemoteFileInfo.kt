/*
 * Serializable record of an HTTP resource's header metadata. Only contentLength and supportsRange
 * must be present; every other field defaults to null. The fixed SerialName keeps its serial
 * identity independent of the Kotlin package.
 */
package app.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.HttpRemoteFileInfo")
data class HttpRemoteFileInfo(
    val age: Int? = null,
    val contentLength: Long,
    val contentType: String? = null,
    val contentRange: String? = null,
    val connection: String? = null,
    val date: String? = null,
    val etag: String? = null,
    val lastModified: String? = null,
    val server: String? = null,
    val supportsRange: Boolean,
)
