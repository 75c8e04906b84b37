package app.signing

import app.network.ErrorCode
import intercept.HttpError
import io.ktor.client.request.HttpRequest
import io.ktor.client.request.HttpRequestBuilder
import netview.http.intercept.ResponseInterceptor

/**
 * Retries a signed request once when the server rejects its time. The copy is signed again by
 * [SigningInterceptor] after [prepareRetry], so it carries a fresh time and signature.
 */
class ResponseSigningInterceptor : ResponseInterceptor {
    override fun matches(error: HttpError): Boolean = error.ret == ErrorCode.IncorrectSystemTime.value

    override suspend fun shouldRetry(request: HttpRequest, error: HttpError): Boolean =
        request.headers["x-nvs-version"] == "{\"signature\":2}"

    override suspend fun prepareRetry(request: HttpRequestBuilder) {
        request.headers.remove("x-nvs-time")
        request.headers.remove("x-nvs-signature")
    }
}
