package app.push

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import network.apiBaseUrl
import network.installDefaults
import network.setClientPath
import network.setVersionedPath
import signing.addSignatureVersion

/**
 * Each call builds a signed JSON POST against the API base URL and discards the response.
 */
class ApiClient(private val client: HttpClient) {

    /**
     * Uses the versioned path helper, unlike reportClient, which uses the client path helper.
     */
    suspend fun registerPushEndpoint(body: CreateUserPNSInfoRequest?) {
        val request = HttpRequestBuilder().apply {
            setVersionedPath("v1/users/pushendpoint", apiBaseUrl())
            setBody(body)
            contentType(ContentType.Application.Json)
            addSignatureVersion()
            installDefaults()
            method = HttpMethod.Post
        }
        // The response body and status are not inspected here.
        HttpStatement(request, client).execute()
    }

    suspend fun reportClient(body: ReportRequest?) {
        val request = HttpRequestBuilder().apply {
            setClientPath("/client/report", apiBaseUrl())
            setBody(body)
            contentType(ContentType.Application.Json)
            addSignatureVersion()
            installDefaults()
            method = HttpMethod.Post
        }
        HttpStatement(request, client).execute()
    }
}
