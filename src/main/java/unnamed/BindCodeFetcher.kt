/*
 * Gets a bind code from DeviceRequests and binds the device with it, or, for any nonzero mode,
 * hands the same parameters to the shared BindWorker. In the direct path the bind result's device
 * id is mapped to the cache key in BindRegistry.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class BindCodeFetcher(
    private val lang: String,
    private val utm: String,
    private val ssid: String,
    private val token: String,
    private val cacheKey: String,
    private val mode: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        return if (mode != 0) {
            val worker = BindWorker.instance
            // A nonzero mode runs BindWorkerTask in the worker's context and then returns null, so
            // the caller gets no BindOutcome in that case.
            withContext(worker.context, BindWorkerTask(worker, lang, utm, ssid, token, cacheKey, null, 8))
            null
        } else {
            fetchAndBind()
        }
    }

    private suspend fun fetchAndBind(): BindOutcome {
        val bindCode = DeviceRequests.api.requestBindCode() as String?
        val resolvedLang = if (lang == "zh") "cn" else lang
        LogHelper.info(LogHelper.VERBOSE_INSTANCE, "Got bind code $bindCode, lang:$resolvedLang, utm:$utm", null, 6)
        // A null bind code stops the flow before any bind request is sent.
        if (bindCode == null) {
            throw FetchException(-2005, "No A4xRawDeviceNode response for ssid:$ssid, utm:$utm!", null)
        }
        val result = DeviceRequests.api.bindDevice(bindCode, ssid, token, 400, 400, cacheKey, resolvedLang) as BindResult?
        val deviceId = result?.deviceId
        val bindToken = result?.bindToken
        // Both fields must be present; a partial result fails with the same code as a missing bind
        // code.
        if (deviceId == null || bindToken == null) {
            throw FetchException(-2005, "No A4xRawDeviceNode response for ssid:$ssid, utm:$utm!", null)
        }
        BindRegistry.cacheKeys[deviceId] = cacheKey
        return BindOutcome(deviceId, null, bindToken, null, 10)
    }
}
