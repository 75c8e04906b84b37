package netview.http.intercept

import intercept.HttpError
import io.ktor.client.request.HttpRequest
import io.ktor.client.request.HttpRequestBuilder

/**
 * A response-side hook of [InterceptConfig]: for an API error it matches, it prepares the copy of
 * the request that is sent once more.
 */
interface ResponseInterceptor {
    fun matches(error: HttpError): Boolean

    suspend fun shouldRetry(request: HttpRequest, error: HttpError): Boolean

    suspend fun prepareRetry(request: HttpRequestBuilder)
}
