package app.http

import client.engine.EngineConfig
import java.net.HttpURLConnection
import javax.net.ssl.HttpsURLConnection

/**
 * Mutable settings. The factory creates one instance per engine and applies the caller's block to
 * it.
 */
public class UrlConnectionConfig : EngineConfig() {

    /**
     * HttpURLConnection connect timeout in milliseconds. 100 seconds by default.
     */
    public var connectTimeout: Int = 100_000

    /**
     * HttpURLConnection read timeout in milliseconds. 100 seconds by default.
     */
    public var readTimeout: Int = 100_000

    /**
     * Hook for HTTPS connections; does nothing by default.
     */
    public var httpsHandler: (HttpsURLConnection) -> Unit = {}

    /**
     * Hook for HTTP connections; does nothing by default.
     */
    public var httpHandler: HttpURLConnection.() -> Unit = {}
}
