package netview.http.intercept

import io.ktor.client.HttpClientConfig

/**
 * Unlike the no-argument install(), this overload installs the main-thread logger.
 */
internal fun HttpClientConfig<*>.installThreadAssertPlugin(block: ThreadAssertInterceptor.() -> Unit) =
    install(ThreadAssertInterceptor.Plugin, block)
