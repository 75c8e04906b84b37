package netview.http.intercept

import intercept.HttpError
import io.ktor.client.request.HttpRequest
import io.ktor.client.request.HttpRequestBuilder

/**
 * A request-side hook of [InterceptConfig]: it prepares each request it applies to and, when a
 * call fails with an API error, says whether the request may be sent once more.
 */
interface RequestInterceptor {
    suspend fun isApplicable(request: HttpRequestBuilder): Boolean

    suspend fun intercept(request: HttpRequestBuilder)

    suspend fun shouldRetry(request: HttpRequest, error: HttpError): Boolean

    /** Makes the retry possible (for example by refreshing credentials); false gives up. */
    suspend fun canRetry(request: HttpRequest): Boolean
}
