/*
 * Sends an HTTP HEAD request through this client and turns the response headers into an
 * HttpRemoteFileInfo, without reading a body. Any failure is logged with its stack trace and
 * rethrown unchanged.
 */
package app.network

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import logging.Logger

suspend fun HttpClient.headObject(url: String, requireLength: Boolean = true): HttpRemoteFileInfo {
    try {
        val request = HttpRequestBuilder()
        request.url(url)
        request.method = HttpMethod.Head
        val response = HttpStatement(request, this).execute()
        val acceptRanges = response.headers[HttpHeaders.AcceptRanges]
        val contentLength = response.headers[HttpHeaders.ContentLength]?.toLongOrNull()
        // When requireLength is true, a missing or non-numeric Content-Length throws
        // IllegalArgumentException, which the catch below logs and rethrows; otherwise a missing
        // length becomes -1.
        require(!requireLength || contentLength != null) { "ContentLength is null" }
        return HttpRemoteFileInfo(
            age = response.headers[HttpHeaders.Age]?.toIntOrNull(),
            contentLength = contentLength ?: -1L,
            contentType = response.headers[HttpHeaders.ContentType],
            contentRange = response.headers[HttpHeaders.ContentRange],
            connection = response.headers[HttpHeaders.Connection],
            date = response.headers[HttpHeaders.Date],
            etag = response.headers[HttpHeaders.ETag],
            lastModified = response.headers[HttpHeaders.LastModified],
            server = response.headers[HttpHeaders.Server],
            supportsRange = acceptRanges?.startsWith("bytes", ignoreCase = true) == true
        )
    } catch (e: Exception) {
        Logger.error("HTTP-HEAD: $url exception: ${e.stackTraceToString()}")
        throw e
    }
}
