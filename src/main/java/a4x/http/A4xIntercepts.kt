/*
 * Installs an HTTP client plugin for the A4x API and supplies the helpers around it. The
 * parameterless install sets RequestSender as the plugin's token source. checkErrorCode turns a
 * nonzero result field into an exception. replaceBody rebuilds a finished call around a new
 * response body. RequestSender hands every token lookup to RegionCache.
 */
package a4x.http

import app.cache2.RegionCache
import app.network.ErrorCode
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.InternalAPI
import kotlinx.coroutines.job
import users.A4xToken
import java.util.Locale
import java.util.UUID

/**
 * Default install: the config block assigns RequestSender, so tokens are resolved through the
 * region cache.
 */
fun HttpClientConfig<*>.installA4xIntercept() {
    installA4xIntercept {
        config = RequestSender()
    }
}

fun HttpClientConfig<*>.installA4xIntercept(block: A4xHttpIntercept.() -> Unit) {
    install(A4xHttpIntercept, block)
}

// Random request id: a UUID without dashes, in lower case.
fun newRequestId(): String {
    return UUID.randomUUID().toString().replace("-", "").lowercase(Locale.ROOT)
}

/**
 * Result 0 passes silently. The device-offline code becomes the app's DeviceNotOnline error with
 * the server message. Any other nonzero value is thrown as A4xApiException carrying that code and
 * message.
 */
internal fun checkErrorCode(a4xCommonResponse: A4xCommonResponse) {
    when (a4xCommonResponse.result) {
        A4xErrorCode.DeviceOffline.value -> {
            throw ErrorCode.DeviceNotOnline.generateException(a4xCommonResponse.msg)
        }

        0 -> {}
        else -> throw A4xApiException(
            a4xCommonResponse.result,
            a4xCommonResponse.msg
        )
    }
}

// Rebuilds the call with the same request and response metadata but the given body.
@OptIn(InternalAPI::class)
internal fun replaceBody(res: HttpClientCall, data: ByteArray): HttpClientCall {
    // The request is copied field by field, and its job is taken from the original request's
    // coroutine context.
    val req = HttpRequestData(
        url = res.request.url,
        method = res.request.method,
        headers = res.request.headers,
        body = res.request.content,
        executionContext = res.request.coroutineContext.job,
        attributes = res.request.attributes
    )
    val resp = HttpResponseData(
        statusCode = res.response.status,
        version = res.response.version,
        headers = res.response.headers,
        requestTime = res.response.requestTime,
        body = ByteReadChannel(data),
        callContext = res.response.coroutineContext
    )
    return HttpClientCall(res.client, req, resp)
}

/**
 * A token lookup passes the region, the local flag and the check flag straight to
 * RegionCache.resolveRegion.
 */
internal class RequestSender : TokenProvider {
    override suspend fun getToken(
        region: String?,
        isLocal: Boolean,
        check: Boolean
    ): A4xToken {
        return RegionCache.resolveRegion(region, isLocal, check)
    }
}
