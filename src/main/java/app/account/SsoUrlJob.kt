package app.account

import logging.Logger
import sdk.SdkCore

/**
 * Requests an SSO URL for [targetUrl].
 *
 * Returns `null` when the request fails; the failure is only logged.
 */
internal class SsoUrlJob(private val targetUrl: String) {
    suspend fun run(): String? =
        try {
            SdkCore.instance.repository.requestSsoCode(targetUrl)
        } catch (e: Exception) {
            // Every Exception, CancellationException included, is logged with its stack trace and
            // becomes null.
            Logger.e("GetSsoUrl failed: ${e.stackTraceToString()}")
            null
        }
}
