package download

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.max

@Serializable
@SerialName("com.melsatra.sdk.utils.download.HttpClientDownloaderReport")
data class HttpClientDownloaderReport(
    val args: HttpClientDownloaderArgs,

    val percent: Int? = null,
    val totalBytesRead: Long,
    val contentLength: Long? = null,

    val startTime: Long,
    val lastUpdateTime: Long,
    val currentTime: Long,

    val bytesReadInterval: Long
) {
    fun getPercent(): Double {
        // A null contentLength falls back to the range length; 512 of 2048 bytes gives 25.0.
        return (totalBytesRead * 100).toDouble() / (contentLength ?: args.rangeLength)
    }

    fun getAverageSpeed(): Double {
        // KiB per second since startTime; elapsed time is clamped to 1 ms so equal timestamps
        // never divide by zero.
        return (totalBytesRead / 1024.0) / ((max(1L, currentTime - startTime) / 1000.0))
    }

    override fun toString(): String {
        return defaultJson.encodeToString(HttpClientDownloaderReport.serializer(), this)
    }
}
