/*
 * Sets the User-Agent header on every request during the State phase of the request pipeline. The
 * header string is built once per plugin instance, on first use, from the SDK configuration's app
 * name, the device info and the build info.
 */
package netview.http.intercept

import app.device3.DeviceInfo
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.http.HttpHeaders
import io.ktor.util.AttributeKey
import sdk.BuildInfo
import sdk.SdkCore

class UserAgentIntercept {

    /**
     * Because this is lazy, the configuration and device info are read only when the first request
     * passes through, not when the plugin is prepared. Later changes to those values are not
     * picked up.
     */
    private val userAgent: String by lazy {
        val configuration = SdkCore.configuration
        val deviceInfo = DeviceInfo
        val buildInfo = BuildInfo
        "${configuration.appName}/${deviceInfo.versionName} " +
            "(build ${deviceInfo.versionCode}) " +
            "NetvueSDK/${buildInfo.version} " +
            "(gitHash ${buildInfo.gitHash}; build ${buildInfo.build}) " +
            "${deviceInfo.osName}/${deviceInfo.osVersion} " +
            "Model/${deviceInfo.manufacturer}_${deviceInfo.model}"
    }

    companion object Plugin :
        HttpClientPlugin<UserAgentIntercept, UserAgentIntercept> {
        override val key: AttributeKey<UserAgentIntercept> = AttributeKey("NetvueUserAgentIntercept")

        override fun prepare(block: UserAgentIntercept.() -> Unit): UserAgentIntercept {
            val intercept = UserAgentIntercept()
            block(intercept)
            return intercept
        }

        override fun install(plugin: UserAgentIntercept, scope: HttpClient) {

            scope.requestPipeline.intercept(HttpRequestPipeline.State) {
                // This assignment replaces any User-Agent header the caller set earlier in the
                // pipeline.
                context.headers[HttpHeaders.UserAgent] = plugin.userAgent
            }
        }
    }
}
