/*
 * Fetches a device's OTA status from OtaService, using the sn that OtaLogger looks up for the
 * device key, and passes fetched data to ResponseHandler when it is written. A null response
 * becomes a FetchException that OtaLogger reports. When the HTTP error maps to DeviceNotOnline, a
 * warning is logged and an OtaData built from the looked-up sn is returned instead.
 */
package unnamed

import com.melsatra.sdk.http.NVHttpResponseException

internal class A4xOtaStatusFetcher(id: Long?, key: String?) : CachedDataSource<OtaData>(id, key) {

    override fun isLocalOnly(): Boolean {
        return true
    }

    override suspend fun fetchFromSource(device: DeviceInfo): OtaData {
        val sn = device.key
        val a4xSn = OtaLogger.lookupSn(sn)
        OtaLogger.logStart(sn)
        return try {
            OtaService.deviceRequests.getOtaStatus(a4xSn, device.token)
                ?: throw FetchException(-2025, "No A4xOtaStatusInfo response for $sn!", null)
        } catch (e: FetchException) {
            // Reports the failure and never returns.
            OtaLogger.logError(sn, e)
        } catch (e: Exception) {
            // Any other exception, including HTTP errors with a different code, propagates
            // unchanged to the caller.
            if (e !is NVHttpResponseException) throw e
            if (ErrorCodes.codeOf(e.g) != ErrorCode.DeviceNotOnline) throw e
            warn("$sn: a4xSn=$a4xSn, failed to fetch A4xOtaStatusInfo when device is offline!", 6, null, null)
            // Offline fallback: an OtaData holding only the looked-up sn.
            OtaData(a4xSn)
        }
    }

    override fun isChanged(old: OtaData, updated: OtaData): Boolean {
        // Returns false for every pair of values.
        return false
    }

    override fun writeData(device: DeviceInfo, data: OtaData, callback: NodeCallback) {
        ResponseHandler.handle(this, device, data)
    }

}
