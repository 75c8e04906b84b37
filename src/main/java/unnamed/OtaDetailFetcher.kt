/*
 * Fetches a device's OTA detail as a local-only cached source, logging the start of each attempt.
 * A null response, or an error that maps to an offline device, becomes a default OtaDetail for
 * that device, and writeData passes the stored value to ResponseHandler.
 */
package unnamed

import com.melsatra.sdk.http.NVHttpResponseException

class OtaDetailFetcher(invalidationId: Long?, name: String?) : CachedDataSource(invalidationId, name) {

    override val isLocalOnly: Boolean get() = true

    override suspend fun fetchFromSource(gu: DeviceInfo): Any {
        val deviceId = gu.deviceId
        val logId = OtaLogger.getA4xSn(deviceId)
        LogHelper.debugLazy(LogEvent(deviceId, logId, 1))
        OtaLogger.logStart(deviceId)
        return try {
            OtaService.api.getOtaDetail(logId, gu.otaToken) ?: OtaDetail(deviceId)
        } catch (e: FetchException) {
            // A FetchException is not rethrown; whatever logFailure returns becomes the fetched
            // value.
            LogHelper.errorLazy(FetchFailureSupplier(deviceId, logId, e, 0))
            OtaLogger.logFailure(deviceId, e)
        } catch (e: Exception) {
            LogHelper.errorLazy(ErrorLogSupplier(0, e, deviceId, logId))
            // Only an offline device is tolerated; every other failure is rethrown.
            if (e !is NVHttpResponseException
                    || ErrorCodeMapper.fromResponse(e.g) != ErrorCode.DeviceNotOnline) {
                throw e
            }
            LogHelper.warn("$deviceId: a4xSn=$logId, failed to fetch A4xOtaDetail when device is offline!", 6, null, null)
            // The offline fallback is built from deviceId, like the null-response fallback.
            OtaDetail(deviceId)
        }
    }

    /**
     * Reports no change for any pair of old and new values.
     */
    override fun isChanged(old: Any?, new: Any?): Boolean = false

    override fun writeData(gu: DeviceInfo, data: Any?, helper: NodeCallback) {
        // data must be an OtaDetail; any other value, null included, makes the cast throw.
        ResponseHandler.handle(this, gu, data as OtaDetail)
    }
}
