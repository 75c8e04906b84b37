/*
 * Adds a request-pipeline step that logs a warning with the request URL whenever a request reaches
 * the State phase on the Android main thread. It only warns and never blocks or fails the request.
 * The plugin instance holds no state and is used only as the receiver for isMainThread.
 */
package netview.http.intercept

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.util.AttributeKey
import logging.Logger

/**
 * [HttpClientPlugin] that logs requests sent by [io.ktor.client.HttpClient] from the main thread.
 */
internal class ThreadAssertInterceptor {
    companion object Plugin : HttpClientPlugin<ThreadAssertInterceptor, ThreadAssertInterceptor> {
        override val key: AttributeKey<ThreadAssertInterceptor> =
            AttributeKey("ThreadAssertIntercept")

        override fun prepare(block: ThreadAssertInterceptor.() -> Unit): ThreadAssertInterceptor =
            ThreadAssertInterceptor().apply { block() }

        override fun install(plugin: ThreadAssertInterceptor, scope: HttpClient) {
            // The State phase comes before Transform, Render and Send, so the warning is logged
            // before the body is built or the request goes out.
            scope.requestPipeline.intercept(HttpRequestPipeline.State) {
                if (plugin.isMainThread()) Logger.warning("Use the Main Thread to send HTTP request. url: ${context.url}", tag = this::class.simpleName)
            }
        }
    }
}
