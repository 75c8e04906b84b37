package client.config

import app.network.createHttpClient
import app.network.installJsonContent
import app.network.installLogging
import app.network.installPlaceholderPlugin
import app.network.installThreadAssert
import app.network.installTimeouts
import a4x.http.api.DeviceApi
import client.intercept.installIntercept
import uc.j_2

object HttpClientConfig {
    /**
     * Plugins are installed in the order listed here.
     */
    private fun configureHttpClient(builder: j_2) {
        builder.installThreadAssert()
        builder.installJsonContent()
        builder.installPlaceholderPlugin()
        builder.installTimeouts()
        builder.installIntercept()
        builder.installLogging()
    }

    /**
     * Built once, on first access to HttpClientConfig, and shared by every caller.
     */
    val client = DeviceApi(createHttpClient(::configureHttpClient))
}
