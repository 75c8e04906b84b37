/*
 * Builds empty request envelopes and points requests at localhost with a region header.
 */
package a4x.http

import a4x.http.api.RequestEnvelope
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url

fun emptyRequest(): RequestEnvelope {
    return RequestEnvelope()
}

fun HttpRequestBuilder.setLocalhostUrl(path: String, region: String?) {
    val absolutePath = if (path.startsWith("/")) path else "/$path"
    url("https://localhost$absolutePath")
    header("x-nvs-a4x-region", region.orEmpty())
}
