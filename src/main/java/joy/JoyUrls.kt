package joy

import app.network.baseUrl
import app.network.joinUrl
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import sdk.SdkCore

/** Points the request at [path] under [baseUrl]. */
internal fun HttpRequestBuilder.buildUrl(path: String, baseUrl: String) = url(joinUrl(baseUrl, path))

/** The configured API host the joy calls go to when no region applies. */
internal fun defaultBaseUrl(): String = SdkCore.configuration.baseUrl
