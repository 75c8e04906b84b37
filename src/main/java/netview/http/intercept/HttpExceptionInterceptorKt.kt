/*
 * Installs the exception interceptor with an empty configuration. On a failure, logs the request's
 * method and URL and the exception's stack trace, then hands the exception to mapException.
 */
package netview.http.intercept

import io.ktor.client.HttpClientConfig
import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequestBuilder
import logging.Logger

fun HttpClientConfig<*>.installExceptionInterceptor() = install(HttpExceptionInterceptor.Plugin) {}

internal fun HttpExceptionInterceptor.Plugin.handleFailure(request: HttpRequestBuilder, e: Exception): HttpClientCall {
    Logger.error("Failed to [${request.method.value}] ${request.url.buildString()}")
    Logger.error("Error: ${e::class.simpleName}: ${e.stackTraceToString()}")
    return mapException(e)
}
