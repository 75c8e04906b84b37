/*
 * Installs a Ktor client plugin that runs the registered request interceptors on every request
 * before it is sent. It then examines failed calls whose request carries an "x-nvs" header and
 * turns the JSON error body into a ret code and message. From those it may resend one prepared
 * copy of the request, and it throws ApiException if the final call still has status 400–599.
 * Request interceptors are used both in the first pass and on retries, while response interceptors
 * only decide whether a retry happens and how it is prepared.
 */
package netview.http.intercept

import app.identity.IdentityStorage
import intercept.HttpError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.util.AttributeKey
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.network.ApiException
import app.network.ErrorCode
import sdk.SdkCore

class InterceptConfig(
    val requestInterceptors: MutableList<RequestInterceptor> = ArrayList(),
    val responseInterceptors: MutableList<ResponseInterceptor> = ArrayList(),
) {

    companion object InterceptPlugin : HttpClientPlugin<InterceptConfig, InterceptConfig> {
        /**
         * Identifies this plugin's config among the client's installed plugins.
         */
        override val key: AttributeKey<InterceptConfig> = AttributeKey("NetvueHttpIntercept")

        override fun install(plugin: InterceptConfig, scope: HttpClient) {

            // ── REQUEST phase ─────────────────────────────────────────────
            scope.requestPipeline.intercept(HttpRequestPipeline.Before) {
                plugin.requestInterceptors.forEach { interceptor ->
                    if (interceptor.isApplicable(context)) {
                        interceptor.intercept(context)
                    }
                }
            }

            // ── SEND phase ────────────────────────────────────────────────
            scope.plugin(HttpSend).intercept { request ->
                var call = execute(request)

                // Only calls whose request header names contain "x-nvs" get error handling, and
                // all other calls return untouched.
                val nvsHeaders = call.request.headers.names().any { it.contains("x-nvs") }
                if (!nvsHeaders) return@intercept call

                // Statuses 200–399 pass through, and any other status goes on to error parsing.
                if (call.response.status.value in 200..399) return@intercept call

                // jsonObject throws if the body is valid JSON but not an object.
                val jsonResponse = call.response.body<JsonElement>()
                var ret = ErrorCode.UnknownException.value
                var msg = jsonResponse.jsonObject["message"]?.jsonPrimitive?.content?.let {
                    if (it == "Missing Authentication Token") {
                        ret = ErrorCode.IncorrectSignature.value
                    }
                    it
                } ?: ""
                // A "ret" field overrides the message result. For example, {"ret":1001,"msg":"x"}
                // gives HttpError(1001, "x"), a string ret gives ServerInternalError, and a
                // non-integer number falls back to UnknownException.
                jsonResponse.jsonObject["ret"]?.jsonPrimitive?.let {
                    if (it.isString) {
                        ret = ErrorCode.ServerInternalError.value
                        msg = "API Gateway unknown exception"
                    } else {
                        ret = it.intOrNull ?: ErrorCode.UnknownException.value
                        msg = jsonResponse.jsonObject["msg"]?.jsonPrimitive?.content ?: ""
                    }
                }
                val err = HttpError(ret, msg)

                // A never-logged-in error starts verification on the stored identity channel and
                // returns the failed call without throwing.
                if (err.ret == ErrorCode.UserHasNeverLogin.value) {
                    IdentityStorage.loadChannel()?.let { SdkCore.repository.requestVerificationCode(it) }
                    return@intercept call
                }

                // A matching response interceptor wins over a request-interceptor retrier, and at
                // most one resend happens.
                val handler = plugin.responseInterceptors.firstOrNull { interceptor ->
                    interceptor.matches(err) && interceptor.shouldRetry(call.request, err)
                }
                val retrier = plugin.requestInterceptors.firstOrNull { interceptor ->
                    interceptor.isApplicable(request) &&
                        interceptor.shouldRetry(call.request, err) &&
                        interceptor.canRetry(call.request)
                }

                // Resend a copy of the original request, prepared by the matching interceptor
                if (handler != null) {
                    val retryRequest = HttpRequestBuilder().takeFrom(request)
                    handler.prepareRetry(retryRequest)
                    // Each applicable request interceptor runs again on the copy, because
                    // Before-phase interception does not run for requests executed from inside
                    // HttpSend.
                    plugin.requestInterceptors.forEach { interceptor ->
                        if (interceptor.isApplicable(request)) {
                            interceptor.intercept(retryRequest)
                        }
                    }
                    call = execute(retryRequest)
                } else if (retrier != null) {
                    val retryRequest = HttpRequestBuilder().takeFrom(request)
                    retrier.intercept(retryRequest)
                    call = execute(retryRequest)
                }

                // Only the final call's status is checked, but the exception carries the first
                // failure's code and message.
                if (call.response.status.value in 400..599) {
                    throw ApiException(err.ret, err.msg)
                }

                return@intercept call
            }
        }

        override fun prepare(block: InterceptConfig.() -> Unit): InterceptConfig {
            // Builds a fresh config and applies the DSL block, which fills the two interceptor
            // lists.
            return InterceptConfig().apply(block)
        }

    }
}
