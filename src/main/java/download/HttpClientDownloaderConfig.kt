/*
 * Serializable downloader options, with a toString that produces default-JSON output and a parse
 * method that falls back to the default values.
 */
package download

import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import logging.Logger

@Serializable
@SerialName("com.melsatra.sdk.utils.download.HttpClientDownloaderConfig")
data class HttpClientDownloaderConfig(
    val overwriteFile: Boolean = false,
    val bufferSize: Long? = null,
    val sliceSize: Long? = null,
    val supportMultiParts: Boolean = true,
) {
    override fun toString(): String = JsonDefaults.defaultJson.run {
        encodeToString(serializer(), this@HttpClientDownloaderConfig)
    }

    companion object {
        /**
         * A null or empty string gives the defaults. A malformed string is decoded leniently, and
         * if that fails the error is caught by runCatching, logged, and the defaults are returned,
         * so decode errors never reach the caller.
         */
        fun parse(config: String?): HttpClientDownloaderConfig = runCatching<HttpClientDownloaderConfig> {
            if (config.isNullOrEmpty()) {
                HttpClientDownloaderConfig()
            } else {
                JsonDefaults.lenientJson.run {
                    decodeFromString(serializer(), config)
                }
            }
        }.getOrElse { _ ->
            Logger.error("Failed to parse config: $config!")
            HttpClientDownloaderConfig()
        }
    }
}
