/*
 * Builds signed JSON POST requests for push-endpoint registration and client reports, and sends
 * them through the injected HttpClient. Each method fills a fresh HttpRequestBuilder with the
 * path, body, content type and the shared signature and client headers, then executes it.
 */
package app.push

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

import app.network.addClientHeaders
import app.network.setBasePath
import app.signing.addSignatureVersion

class ApiClient(private val client: HttpClient) {

    suspend fun registerPushEndpoint(body: CreateUserPNSInfoRequest?) {
        val request = HttpRequestBuilder().apply {
            setBasePath("v1/users/pushendpoint")
            // The body may be null and is passed to setBody as given.
            setBody(body)
            contentType(ContentType.Application.Json)
            addSignatureVersion()
            addClientHeaders()
            // The method can be set last because nothing is sent until the statement executes
            // below.
            method = HttpMethod.Post
        }
        // The response is discarded, so callers get no status or body back from this method.
        HttpStatement(request, client).execute()
    }

    suspend fun reportClient(body: ReportRequest?) {
        val request = HttpRequestBuilder().apply {
            setBasePath("/client/report")
            setBody(body)
            contentType(ContentType.Application.Json)
            addSignatureVersion()
            addClientHeaders()
            method = HttpMethod.Post
        }
        HttpStatement(request, client).execute()
    }
}
