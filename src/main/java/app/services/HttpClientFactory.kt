package app.services

import app.network.createHttpClient
import app.network.installAutoSkewTime
import app.network.installJsonContent
import app.network.installLogging
import app.network.installPlaceholderPlugin
import app.network.installRequestInterceptor
import app.network.installThreadAssert
import app.network.installTimeouts
import uc.c_2
import uc.j_2

object HttpClientFactory {
    /**
     * 建立 API 通用 HttpClient。
     *
     * 先安裝預設的外掛與設定，最後套用 [block]。
     */
    fun createClient(block: (j_2.() -> Unit)? = null): c_2 =
        createHttpClient {
            installThreadAssert()
            installJsonContent()
            installPlaceholderPlugin()
            installAutoSkewTime()
            installTimeouts()
            installRequestInterceptor()
            installLogging()
            // Runs last, after every default plugin is installed; a null block leaves the client
            // with only the defaults.
            block?.invoke(this)
        }
}
