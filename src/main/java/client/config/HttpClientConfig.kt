/*
 * Builds one shared DeviceApi over an HTTP client whose Ktor builder gets thread checks, JSON
 * content, user agent, timeouts, interceptors, the a4x intercept and logging, installed in that
 * order.
 */
package client.config

import app.network.createHttpClient
import app.network.installJsonContent
import app.network.installLogging
import app.network.installUserAgent
import app.network.installThreadAssert
import app.network.installTimeouts
import app.network.installInterceptors
import a4x.http.api.DeviceApi
import a4x.http.installA4xIntercept
import io.ktor.client.HttpClientConfig as KtorClientConfig

object HttpClientConfig {
    private fun configureHttpClient(builder: KtorClientConfig<*>) {
        builder.installThreadAssert()
        builder.installJsonContent()
        builder.installUserAgent()
        builder.installTimeouts()
        builder.installInterceptors()
        builder.installA4xIntercept()
        builder.installLogging()
    }

    /**
     * Created once, on first access to the object, so every caller shares this single client.
     */
    val client = DeviceApi(createHttpClient(::configureHttpClient))
}
