/*
 * Builds the shared API HttpClient by installing a fixed sequence of default plugins and settings,
 * then running the caller's optional config block so its changes apply after every default.
 */
package app.services

import app.network.createHttpClient
import app.network.installAcceptLanguage
import app.network.installJsonContent
import app.network.installLogging
import app.network.installUserAgent
import app.network.installInterceptors
import app.network.installThreadAssert
import app.network.installTimeouts
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig

object HttpClientFactory {
    /**
     * 建立 API 通用 HttpClient。
     *
     * 先安裝預設的外掛與設定，最後套用 [block]。
     */
    fun createClient(block: (HttpClientConfig<*>.() -> Unit)? = null): HttpClient =
        createHttpClient {
            installThreadAssert()
            installJsonContent()
            installUserAgent()
            installAcceptLanguage()
            installTimeouts()
            installInterceptors()
            installLogging()
            // A null block leaves the client with the defaults only.
            block?.invoke(this)
        }
}
