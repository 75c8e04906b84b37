package netview.http.intercept

import io.ktor.client.HttpClientConfig

/**
 * Unlike installExceptionInterceptor(), this installs the main-thread logger.
 */
internal fun HttpClientConfig<*>.installThreadAssertPlugin(block: ThreadAssertInterceptor.() -> Unit) =
    install(ThreadAssertInterceptor.Plugin, block)
