package app.network

import app.signing.addSignatureVersion
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import kotlinx.serialization.json.JsonElement

/** Joins a base url and a path with one slash between them. */
fun joinUrl(baseUrl: String, path: String): String = baseUrl.joinPath(path)

/** The host with the region prefix the regional paths use; a null region leaves it unchanged. */
fun resolveBaseUrl(host: String, region: String?): String = host.withRegionPrefix(region)

/** The headers every signed request carries: the signature version and the client's ids. */
internal fun HttpRequestBuilder.setAuthHeaders() {
    addSignatureVersion()
    addClientHeaders()
}

/** The block's value, or null when it throws an Exception. */
internal inline fun <T> tryOrNull(block: () -> T): T? =
    try {
        block()
    } catch (e: Exception) {
        null
    }

/** A GET whose body is parsed as JSON; null when the body does not parse. */
internal suspend fun HttpClient.getJsonWithDefaults(block: HttpRequestBuilder.() -> Unit): JsonElement? =
    makeRequestAndParseResponseToJsonElement(block = block)

/** The answer is asked for as JSON (the chat participant calls). */
fun HttpRequestBuilder.applyDefaultRequestSettings() {
    accept(io.ktor.http.ContentType.Application.Json)
}
