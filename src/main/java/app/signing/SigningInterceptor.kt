/*
 * Signs requests marked with signature version 2. It adds time, ucid and udid headers. When
 * credentials exist, it also adds the user id and a chained-hash signature over those same values.
 * shouldRetry accepts only marked requests that fail with an invalid-signature or expired-token
 * code. canRetry runs the refresh provider and returns its result.
 */
package app.signing

import app.device3.DeviceInfo
import app.network.ErrorCode
import sdk.SdkCore
import app.signature.buildSignature
import auth.Credentials
import intercept.HttpError
import io.ktor.client.request.HttpRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.Headers
import netview.http.intercept.RequestInterceptor
import time.Clock

class SigningInterceptor(private val getCredentialProvider: suspend () -> Credentials?, private val refreshCredentialProvider: suspend () -> Boolean) : RequestInterceptor {
    /**
     * Calling this starts the credential refresh itself, and the Boolean it returns is the refresh
     * outcome.
     */
    override suspend fun canRetry(request: HttpRequest): Boolean = refreshCredentialProvider()

    override suspend fun shouldRetry(request: HttpRequest, error: HttpError): Boolean =
        if (!request.headers.isSignatureV2()) false
        else when (error.ret) {
            ErrorCode.InvalidSignature.value, ErrorCode.TokenExpired.value -> true
            else -> false
        }

    /**
     * Requires the exact string {"signature":2}; any other spacing or version leaves the request
     * unsigned.
     */
    override suspend fun isApplicable(request: HttpRequestBuilder): Boolean =
        request.headers.contains("x-nvs-version") && request.headers.get("x-nvs-version") == "{\"signature\":2}"

    override suspend fun intercept(request: HttpRequestBuilder) {
        val config = SdkCore.configuration
        val credentials = getCredentialProvider()
        // One timestamp feeds both the x-nvs-time header and the signature, so the two always
        // agree.
        val time = Clock.now()
        request.headers.set("x-nvs-time", time.toString())
        // A null ucid becomes an empty string here and in the signature, which keeps the header
        // and the hash consistent.
        request.headers.set("x-nvs-ucid", config.ucid.orEmpty())
        request.headers.set("x-nvs-udid", DeviceInfo.udid)
        // Without credentials, the request is sent with time, ucid and udid but with no user id or
        // signature.
        if (credentials != null) {
            val userId = credentials.userId.toString()
            val signature = buildSignature(credentials.token, config.ucid.orEmpty(), DeviceInfo.udid, credentials.userId, time)
            request.headers.set("x-nvs-userid", userId)
            request.headers.set("x-nvs-signature", signature)
        }

    }

    fun Headers.isSignatureV2(): Boolean =
        contains("x-nvs-version") && get("x-nvs-version") == "{\"signature\":2}"
}
