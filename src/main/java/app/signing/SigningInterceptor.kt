package app.signing

import app.device3.DeviceInfo
import app.http.intercept.ApiError
import app.http.intercept.InterceptHandler
import app.network.ErrorCode
import app.sdk.Sdk
import app.signature.buildSignature
import auth.Credentials
import client.HttpRequest
import client.HttpResponse
import http.Headers
import time.Clock

class SigningInterceptor(private val getCredentialProvider: suspend () -> Credentials?, private val refreshCredentialProvider: suspend () -> Boolean) : InterceptHandler {
    override suspend fun provideCredentials(request: HttpResponse): Boolean = refreshCredentialProvider()

    /**
     * Only responses marked for signature version 2 are retried, and only for the
     * invalid-signature or expired-token codes.
     */
    override suspend fun needsRefresh(request: HttpResponse, error: ApiError): Boolean =
        if (!request.headers.isSignatureV2()) false
        else when (error.ret) {
            ErrorCode.InvalidSignature.value, ErrorCode.TokenExpired.value -> true
            else -> false
        }

    /**
     * This is an exact text match, so the same JSON written with extra spaces does not count.
     */
    override suspend fun isSigned(request: HttpRequest): Boolean =
        request.headers.contains("x-nvs-version") && request.headers.get("x-nvs-version") == "{\"signature\":2}"

    override suspend fun signRequest(request: HttpRequest) {
        val config = Sdk.configuration
        val credentials = getCredentialProvider()
        // The same instant goes into the time header and the signature, so both carry one value.
        val time = Clock.now()
        // These three headers are set even when no credentials are available.
        request.headers.set("x-nvs-time", time.toString())
        request.headers.set("x-nvs-ucid", config.ucid)
        request.headers.set("x-nvs-udid", DeviceInfo.udid)
        if (credentials != null) {
            val userId = credentials.userId.toString()
            val signature = buildSignature(credentials.token, config.ucid, DeviceInfo.udid, credentials.userId, time)
            request.headers.set("x-nvs-userid", userId)
            request.headers.set("x-nvs-signature", signature)
        }

    }

    fun Headers.isSignatureV2(): Boolean =
        contains("x-nvs-version") && get("x-nvs-version") == "{\"signature\":2}"
}
