/*
 * Runs every outgoing request through an HttpSend interceptor and routes any Exception thrown
 * during execution to handleFailure, which logs the failure and rethrows it, possibly mapped to
 * another exception. The plugin instance holds no state; prepare only applies the configuration
 * block to a new instance.
 */
package netview.http.intercept

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.util.AttributeKey

/**
 * [HttpClientPlugin] for catch exception from [HttpClient].
 */
internal class HttpExceptionInterceptor private constructor() {
    companion object Plugin : HttpClientPlugin<HttpExceptionInterceptor, HttpExceptionInterceptor> {
        override val key: AttributeKey<HttpExceptionInterceptor> =
            AttributeKey("HttpExceptionInterceptor")

        override fun prepare(block: HttpExceptionInterceptor.() -> Unit): HttpExceptionInterceptor =
            HttpExceptionInterceptor().apply { block() }

        override fun install(plugin: HttpExceptionInterceptor, scope: HttpClient) {
            scope.plugin(HttpSend).intercept { request ->
                try {
                    execute(request)
                } catch (cause: Exception) {
                    // handleFailure never returns normally, because mapException always throws, so
                    // the caller receives an exception rather than a call.
                    handleFailure(request, cause)
                }
            }
        }
    }
}
