package app.network

import logging.Logger

internal class HttpLogSink : Logger {
    override fun log(message: String) {
        // "HTTP" is prepended with no separator. Lines go to debug level under the HttpClient tag.
        logging.Logger.d("HTTP" + message, tag = "HttpClient")
    }
}
