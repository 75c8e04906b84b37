package app.network

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp

import netview.http.intercept.installExceptionInterceptor

fun createHttpClient(config: HttpClientConfig<*>.() -> Unit): HttpClient = HttpClient(OkHttp) {
    engine {
        config {
            retryOnConnectionFailure(true)
        }
    }
    installExceptionInterceptor()
    // Caller config runs after the defaults and installExceptionInterceptor(), so its settings apply last.
    config.invoke(this)
}
