/*
 * Builds request URLs from the SDK configuration's base, alternate, regional, service and static
 * URLs. withRegionPrefix puts a region label in front of the host, and joinPath attaches a path to
 * a base. The HttpRequestBuilder helpers combine the two and set the result as the request URL. In
 * the last three helpers, a non-null region_alt replaces the configured URL and skips the region
 * prefixing.
 */
package app.network

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url

import sdk.SdkCore

fun String.withRegionPrefix(region: String?): String {
    // A null or empty region leaves the URL unchanged.
    val prefix = region?.takeIf { it.isNotEmpty() } ?: return this
    // The prefix names a regional host; an endpoint set to an address (one machine) has none, so it serves every region.
    if (Regex("^https?://(\\d+\\.\\d+\\.\\d+\\.\\d+|\\[)").containsMatchIn(this)) return this

    return this.replace("http://", "http://${prefix}-")
        .replace("https://", "https://${prefix}-")
}

fun String.joinPath(append: String): String {
    // One trailing slash is trimmed from the base and one is added before the path if the path has
    // none, so a/ with b and a with /b both give a/b.
    val appended = if (this.endsWith("/")) {
        this.removeSuffix("/")
    } else {
        this
    }
    return if (append.startsWith("/")) {
        appended + append
    } else {
        "$appended/$append"
    }
}

fun HttpRequestBuilder.setBasePath(path: String) = this.url(SdkCore.configuration.baseUrl.joinPath(path))
fun HttpRequestBuilder.setAlternatePath(path: String) = this.url(SdkCore.configuration.alternateUrl.joinPath(path))
fun HttpRequestBuilder.setRegionalPath(path: String, region: String? = null, region_alt: String? = null) = this.url((region_alt ?: SdkCore.configuration.regionalUrl.withRegionPrefix(region)).joinPath(path))
fun HttpRequestBuilder.setServicePath(path: String, region: String? = null, region_alt: String? = null) = this.url((region_alt ?: SdkCore.configuration.serviceUrl.withRegionPrefix(region)).joinPath(path))
fun HttpRequestBuilder.setStaticPath(path: String, region: String? = null, region_alt: String? = null) = this.url((region_alt ?: SdkCore.configuration.staticUrl.withRegionPrefix(region)).joinPath(path))
