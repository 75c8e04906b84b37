/*
 * Maps an exception from a failed request to the exception that is rethrown.
 */
package netview.http.intercept

import app.network.ErrorCode
import io.ktor.client.call.HttpClientCall
import java.net.UnknownHostException

/**
 * Declared to return a call, but it always throws. Exceptions other than UnknownHostException pass
 * through unchanged.
 */
internal fun HttpExceptionInterceptor.Plugin.mapException(cause: Exception): HttpClientCall =
    throw when (cause) {
        is UnknownHostException -> ErrorCode.NetworkTimeout.generateException(
            cause.message ?: cause::class.simpleName ?: "NetworkExceptionInterceptor",
            cause
        )

        else -> cause
    }
