/*
 * Forwards Ktor's HTTP log lines to the app logger at debug level, tagged HttpClient.
 */
package app.network

import io.ktor.client.plugins.logging.Logger

internal class HttpLogSink : Logger {
    override fun log(message: String) {
        logging.Logger.debug("HTTP" + message, tag = "HttpClient")
    }
}
