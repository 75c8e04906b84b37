/*
 * Uploads a local file with an HTTP PUT and reports progress as a whole percentage. The client
 * comes from clientFactory or, when that is absent, from a dedicated client built with user agent,
 * timeouts, logging and the optional clientSetup. Either way the client is closed when the call
 * ends, so a factory must return a client that can be discarded.
 */
package upload

import app.files.FileContent
import app.network.addClientHeaders
import app.network.createHttpClient
import app.network.installLogging
import app.network.installUserAgent
import app.network.installTimeouts
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.content.ProgressListener as BodyProgressListener
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import logging.Logger

internal object FileUploader {
    suspend fun upload(
        clientFactory: (() -> HttpClient)? = null,
        clientSetup: (HttpClientConfig<*>.() -> Unit)? = null,
        filePath: String,
        url: String,
        listener: ProgressListener? = null,
        configurer: (HttpRequestBuilder) -> Unit = { },
    ): HttpResponse = run {
        val client = clientFactory?.invoke() ?: createHttpClient {
            configureUploadClient(clientSetup)
        }
        try {
            val request = HttpRequestBuilder()
            request.url(url)
            request.addClientHeaders()
            request.setBody(FileContent(filePath))
            // configurer runs after the url, headers and body are set, so it can change them. The
            // method is set to PUT afterwards, which overwrites any method it sets.
            configurer(request)
            request.onUpload(object : BodyProgressListener {
                override suspend fun onProgress(bytesSent: Long, contentLength: Long?) {
                    // The percentage truncates toward zero, so 512 of 2048 bytes reports 25. An
                    // unknown length always reports 0.
                    listener?.onProgress(
                        if (contentLength == null) 0 else (bytesSent.toDouble() / contentLength * 100).toInt()
                    )
                }
            })
            request.method = HttpMethod.Put
            HttpStatement(request, client).execute()
        } catch (throwable: Throwable) {
            // Logs the failure and then rethrows it, so callers still receive the original
            // exception.
            Logger.error("Failed to upload $filePath to $url", tag = "FileUploader")
            throw throwable
        } finally {
            client.close()
        }
    }

    private fun HttpClientConfig<*>.configureUploadClient(
        setup: (HttpClientConfig<*>.() -> Unit)?,
    ) {
        installUserAgent()
        installTimeouts(null)
        installLogging()
        // setup runs last, after the three defaults.
        setup?.invoke(this)
    }
}
