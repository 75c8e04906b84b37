/*
 * Adds an Accept-Language header to requests of a Ktor client that installs it: prepare runs the
 * config block and fixes the value in the plugin, and install registers a request-pipeline
 * interceptor that writes it each time.
 */
package app.language

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.util.AttributeKey

internal class AcceptLanguagePlugin private constructor(
    val acceptLanguage: String
) {
    companion object Plugin : HttpClientPlugin<Config, AcceptLanguagePlugin> {

        override val key: AttributeKey<AcceptLanguagePlugin> = AttributeKey(HttpHeaders.AcceptLanguage)

        override fun prepare(block: Config.() -> Unit): AcceptLanguagePlugin {
            val config = Config().apply(block)
            return AcceptLanguagePlugin(config.acceptLanguage)
        }

        override fun install(plugin: AcceptLanguagePlugin, scope: HttpClient) {
            scope.requestPipeline.intercept(HttpRequestPipeline.State) {
                // header appends, so any Accept-Language value already on the request stays
                // alongside this one.
                context.header(HttpHeaders.AcceptLanguage, plugin.acceptLanguage)
            }
        }
    }

    class Config(var acceptLanguage: String = AcceptLanguageProvider().acceptLanguage())
}
