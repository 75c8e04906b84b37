/*
 * Sends three JSON POST requests through a shared Ktor HttpClient: feedback, a chat token request
 * and page-view records. Each builder calls ensureLoggedIn first, then a path helper, the body,
 * content type, signature version and client headers, and sets the method last.
 */
package api.support

import app.network.addClientHeaders
import app.network.ensureLoggedIn
import app.network.setAlternatePath
import app.network.setRegionalPath
import app.signing.addSignatureVersion
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

class SupportService(private val client: HttpClient) {

    suspend fun submitFeedback(request: CustomerFeedRequest?): HttpResponse = client.request {
        ensureLoggedIn()
        setRegionalPath("/customerTicket/feedback")
        setBody(request)

        contentType(ContentType.Application.Json)
        addSignatureVersion()
        addClientHeaders()
        method = HttpMethod.Post
    }

    /**
     * Uses the alternate path helper instead of the regional one and decodes the reply into
     * GetAcpsChatTokenResponse; the other two calls return the raw HttpResponse for the caller to
     * inspect.
     */
    suspend fun getAcpsChatToken(request: GetAcpsChatTokenRequest?): GetAcpsChatTokenResponse = client.request {
        ensureLoggedIn()
        setAlternatePath("customer-service/connect")
        setBody(request)

        contentType(ContentType.Application.Json)
        addSignatureVersion()
        addClientHeaders()
        method = HttpMethod.Post
    }.body()

    suspend fun recordPageView(request: UploadUserOperationRequest?): HttpResponse = client.request {
        ensureLoggedIn()
        setRegionalPath("/customerTicket/pageView")
        setBody(request)

        contentType(ContentType.Application.Json)
        addSignatureVersion()
        addClientHeaders()
        method = HttpMethod.Post
    }
}
