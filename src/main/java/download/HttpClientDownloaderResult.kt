/*
 * Holds the final byte count and timing of one download run with its args; toString renders it as
 * JSON.
 */
package download

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.max

@Serializable
@SerialName("com.melsatra.sdk.utils.download.HttpClientDownloaderResult")
data class HttpClientDownloaderResult(
        val args: HttpClientDownloaderArgs,

        val totalBytesRead: Long,
        val contentLength: Long?,

        val startTime: Long,
        val endTime: Long
) {
    /**
     * KiB per second over the whole run; elapsed time is clamped to 1 ms, so 2048 bytes in 500 ms
     * gives 4.0.
     */
    fun getSpeed(): Double {
        return (totalBytesRead / 1024.0) / ((max(1L, endTime - startTime) / 1000.0))
    }

    override fun toString(): String {
        return defaultJson.encodeToString(HttpClientDownloaderResult.serializer(), this)
    }
}
