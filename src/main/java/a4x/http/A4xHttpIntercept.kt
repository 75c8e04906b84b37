/*
 * Attaches an A4x token to outgoing requests as a Ktor client plugin, and checks the common result
 * code on replies, retrying once with a newer token when the server reports the user kicked out.
 * The request-pipeline interceptor sets the Authorization header, takes protocol and host from the
 * token's endpoint, and fills requestId, app and language into the body. The HttpSend interceptor
 * decodes each 200 body as A4xCommonResponse and hands the body back through replaceBody. Both
 * share the configured TokenProvider. Token refreshes go through one Mutex held by the companion,
 * so every client that installs the plugin shares it.
 */
package a4x.http

import a4x.http.api.A4xBaseRequest
import users.A4xToken
import a4x.http.api.AppInfo
import app.device3.DeviceInfo
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLProtocol
import io.ktor.http.set
import io.ktor.util.AttributeKey
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.InternalAPI
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import logging.Logger

/**
 * While config is null the plugin does nothing: the request interceptor returns early and the
 * retry branch is skipped.
 */
class A4xHttpIntercept(
    var config: TokenProvider? = null
){
    companion object : HttpClientPlugin<A4xHttpIntercept, A4xHttpIntercept> {
        override val key: AttributeKey<A4xHttpIntercept> = AttributeKey("A4xHttpIntercept")

        /**
         * Lenient decoder, so extra fields in bodies and responses don't fail decoding.
         */
        private val json = Json {
            ignoreUnknownKeys = true
        }

        /**
         * Lives in the companion, so concurrent kicked-out responses refresh the token one at a
         * time across all installs.
         */
        private val mutex = Mutex()

        /**
         * A fresh instance per install; the caller's block is where config gets set.
         */
        override fun prepare(block: A4xHttpIntercept.() -> Unit): A4xHttpIntercept {
            return A4xHttpIntercept().apply(block)
        }

        @OptIn(InternalAPI::class)
        override fun install(plugin: A4xHttpIntercept, scope: HttpClient) {
            // Runs at the Before stage, ahead of body transformation, so the body is still the
            // object the caller passed.
            scope.requestPipeline.intercept(HttpRequestPipeline.Before) {
                val request = context
                val config = plugin.config ?: return@intercept
                // The region header may be null; it picks which token getToken returns and is read
                // again on retry.
                val region = request.headers["x-nvs-a4x-region"]
                val token = config.getToken(region, false, false) as A4xToken

                // set token for http header
                request.headers[HttpHeaders.Authorization] = token.token

                // take protocol and host from the token's endpoint
                request.url.set {
                    val split = token.endpoint.split("://")
                    protocol = URLProtocol.createOrDefault(split.firstOrNull() ?: "https")
                    host = split.lastOrNull() ?: host
                }

                // set common request info
                val requestBody = request.body
                // In both branches existing values win and only missing fields are filled, so a
                // caller-supplied requestId is kept.
                if(requestBody is A4xBaseRequest){
                    requestBody.requestId = requestBody.requestId ?: newRequestId()
                    requestBody.app = requestBody.app ?: AppInfo(tenantId = token.tenantId)
                    requestBody.language = requestBody.language ?: DeviceInfo.getLanguage(false)
                }else if(requestBody is String){
                    // A string that isn't a JSON object is logged and sent unchanged, because data
                    // stays null.
                    val data = try {
                        json.decodeFromString<JsonObject>(requestBody)
                    } catch (e: Throwable) {
                        Logger.error("Failed to parse request body to json. cause: ${e.message}", tag = "A4xHttpIntercept")
                        null
                    }
                    data?.let {
                        val newRoot = buildJsonObject {
                            // Original keys are copied first, then defaults are added only where a
                            // key is absent; a key holding JSON null is not Kotlin null here, so
                            // it is kept.
                            it.forEach { k, v -> put(k, v) }
                            if (it["requestId"] == null) {
                                put("requestId", newRequestId())
                            }
                            if (it["language"] == null) {
                                put("language", DeviceInfo.getLanguage(false))
                            }
                            if (it["app"] == null) {
                                put("app", json.encodeToJsonElement(AppInfo(tenantId = token.tenantId)))
                            }
                        }
                        // Replaces the string body with the merged JsonObject.
                        request.body = newRoot
                    }
                }else{
                    // Any other body type aborts the request before it is sent.
                    throw IllegalArgumentException("Unknown request body type.")
                }
            }

            // Wraps the actual send, so execute may run twice for one request.
            scope.plugin(HttpSend).intercept { request ->
                val call = execute(request)
                // Only 200 responses are inspected; any other status passes through undecoded.
                if(call.response.status != HttpStatusCode.OK){
                    return@intercept call
                }

                val bodyText = call.response.bodyAsText()
                // The body has been read here, so its bytes are kept for replaceBody to rebuild
                // the call with.
                val copyBody = bodyText.encodeToByteArray()
                // The token actually sent, trimmed, shows later whether another caller has already
                // replaced it.
                val tokenBeforeRequesting = call.request.headers[HttpHeaders.Authorization]?.trim()

                // Every 200 body must decode as A4xCommonResponse; a body that doesn't makes the
                // send fail.
                val result = try {
                    json.decodeFromString<A4xCommonResponse>(bodyText)
                } catch (e: Throwable) {
                    throw IllegalStateException("Failed to parse a4x http response. cause: ${e.message}")
                }

                // A retry happens only for the UserKickedOut code on a request that carried a
                // non-empty token; otherwise the result check below applies.
                if (result.result == A4xErrorCode.UserKickedOut.value && !tokenBeforeRequesting.isNullOrEmpty()) {
                    Logger.error("The A4x Token expired when requesting ${call.response.request.url}.", tag = "A4xHttpIntercept")
                    plugin.config?.let {
                        // refresh the token under the lock, then send the request once more
                        mutex.lock()
                        val newToken = try {
                            val region = request.headers["x-nvs-a4x-region"]
                            val tokenAfterRequesting = it.getToken(region, false, false) as A4xToken
                            // Trace: sent "T1"; if the provider now returns "T2", another
                            // coroutine already refreshed, and T2 is used. If it still returns
                            // "T1", getToken is called with the third argument true, and if that
                            // still gives "T1", a third call passes true for both flags.
                            val needLoadAgain = tokenAfterRequesting.token.trim() == tokenBeforeRequesting.trim()
                            Logger.debug("Try load a4x $region token from cache. NeedLoadTokenAgain: $needLoadAgain", tag = "A4xHttpIntercept")
                            if (needLoadAgain) {
                                val reloadedToken = it.getToken(region, false, true) as A4xToken
                                val needForceRefresh = reloadedToken.token.trim() == tokenAfterRequesting.token.trim()
                                Logger.debug("Try reload a4x $region token from server. needForceRefresh: $needForceRefresh", tag = "A4xHttpIntercept")
                                if (needForceRefresh) {
                                    it.getToken(region, true, true) as A4xToken
                                } else {
                                    reloadedToken
                                }
                            } else {
                                tokenAfterRequesting
                            }
                        } finally {
                            // Released in finally, so a failing getToken or cast doesn't leave the
                            // lock held for later refreshes.
                            mutex.unlock()
                        }

                        // Copies the original request and swaps only Authorization; it is sent
                        // once, with no further refresh here.
                        val retryRequest = HttpRequestBuilder()
                        retryRequest.takeFrom(request)
                        retryRequest.headers[HttpHeaders.Authorization] = newToken.token
                        val retryCall = execute(retryRequest)
                        if (retryCall.response.status != HttpStatusCode.OK) {
                            return@intercept retryCall
                        }

                        val retryBodyText = retryCall.response.bodyAsText()
                        val retryResult = try {
                            json.decodeFromString<A4xCommonResponse>(retryBodyText)
                        } catch (e: Throwable) {
                            throw IllegalStateException("Failed to parse a4x http response. cause: ${e.message}")
                        }
                        // Code 0 counts as success; any other code goes to checkErrorCode.
                        if (retryResult.result != 0) {
                            checkErrorCode(retryResult)
                        }
                        // Returns the retry's body, not the first response's.
                        return@intercept replaceBody(retryCall, retryBodyText.encodeToByteArray())
                    }
                }

                if(result.result != 0){
                    checkErrorCode(result)
                }

                // Rebuilds the original call from the saved bytes.
                return@intercept replaceBody(call, copyBody)
            }
        }
    }
}
