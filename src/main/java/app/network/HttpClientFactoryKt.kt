package app.network

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp

import app.http.intercept.install

fun createClient(config: HttpClientConfig<*>.() -> Unit): HttpClient = HttpClient(OkHttp) {
    engine {
        config {
            h(true)
        }
    }
    install()
    // Caller config runs after the defaults and install(), so its settings apply last.
    config.invoke(this)
}
