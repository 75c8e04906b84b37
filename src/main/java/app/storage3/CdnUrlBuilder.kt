/*
 * Chooses a read URL for an object. resolveUrl asks parseSerial for a serial, then thumbnailUrl
 * for a CDN URL carrying a JWT for that serial. With no serial, or a null CDN result, it falls
 * back to a presigned GET URL from the StorageApi.
 */
package app.storage3

import files.isId
import io.ktor.http.HttpMethod
import logging.Logger
import sdk.SdkCore
import storage.StorageApi

object CdnUrlBuilder {

    /**
     * Yields null instead of throwing when the serial fails isId, when the bucket already starts
     * with cdn- in any letter case, when the token lookup throws, or when the token is missing or
     * not valid.
     */
    suspend fun thumbnailUrl(
        serial: String,
        bucket: String,
        key: String,
        width: Int? = null,
        height: Int? = null
    ): String? {
        if (!serial.isId) {
            Logger.error("Invalid serial number of $serial", tag = this::class.simpleName)
            return null
        }
        if (bucket.lowercase().startsWith("cdn-")) {
            Logger.error("Invalid bucket of $bucket", tag = this::class.simpleName)
            return null
        }
        val token = runCatching {
            SdkCore.jwtTokenCache.getToken(serial)
        }.onFailure {
            Logger.error("Failed to get CDN JWT token. cause: ${it.message}", tag = this::class.simpleName)
        }.getOrNull()
        return if (token?.isValid() == true) {
            // With neither size, the plain object path is used. Width 320 alone gives
            // .../thumbnail/<key>?bucket=<bucket>&jwt=<token>&width=320, with no height parameter.
            if (width == null && height == null) {
                "https://cdn-${bucket}.media.example/${ObjectKeys.normalizeKey(key)}?jwt=${token.token}"
            } else {
                buildString {
                    append("https://cdn-${bucket}.media.example/thumbnail/${ObjectKeys.normalizeKey(key)}?")
                    append("bucket=${bucket}&jwt=${token.token}")
                    if (width != null) append("&width=$width")
                    if (height != null) append("&height=$height")
                }
            }
        } else {
            null
        }
    }

    suspend fun resolveUrl(
        api: StorageApi,
        bucket: String,
        key: String,
        width: Int? = null,
        height: Int? = null
    ): String {
        val serial = parseSerial(bucket, key)
        if (serial == null) {
            return api.signUrl(bucket, key, HttpMethod.Get)
        }
        return thumbnailUrl(serial, bucket, key, width, height) ?: api.signUrl(bucket, key, HttpMethod.Get)
    }

    // Event buckets carry the device serial as the second segment of the object key
    fun parseSerial(bucket: String, key: String): String? {
        if (
            bucket.startsWith("nvs-") &&
            (
                bucket.endsWith("-videomotion") ||
                bucket.endsWith("-motioncapture") ||
                bucket.endsWith("-doorbell-events")
            )
        ) {
            // For key /x/abc/clip.mp4 the leading slash is dropped and index 1 gives abc. A key
            // with fewer than two segments yields null from getOrNull.
            val serial = ObjectKeys.normalizeKey(key).split("/").getOrNull(1)
            if (serial.isId) return serial
        }
        return null
    }

}
