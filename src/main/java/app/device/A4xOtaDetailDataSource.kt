/*
 * Fetches OTA detail for one device from the remote service, addressed by the serial number
 * KickedOutRegistry maps to the device's own serial. Service errors are passed to the registry, a
 * device-offline error yields an empty detail, and every other failure is rethrown. Change
 * detection always reports no change, and submitting is routed to unsupportedOperation.
 */
package app.device

import a4x.http.A4xApiException
import a4x.http.api.OtaDetail
import app.device7.BaseDataSource
import app.device7.DeviceModel2
import app.network.ApiException
import app.network.ErrorCode
import app.network.toErrorCode
import client.config.HttpClientConfig
import logging.Logger

class A4xOtaDetailDataSource(fallbackTimestamp: Long?) : BaseDataSource<OtaDetail>(fallbackTimestamp, "A4xOtaDetailDataSource") {

    /**
     * Fetch A4xOtaDetail from A4x service.
     */
    override suspend fun fetchFromSource(device: DeviceModel2): OtaDetail {
        val deviceMac = device.serialNumber
        val a4xSn = KickedOutRegistry.getA4xSerialNumber(deviceMac)
        Logger.debugLazy { describeFetchStart(deviceMac, a4xSn) }

        // Called outside the try, so anything it throws reaches the caller without the handling
        // below.
        KickedOutRegistry.checkKickedOut(deviceMac)
        return try {
            val detail = HttpClientConfig.client.getOtaDetail(a4xSn, device.region)
            // A null response is not treated as an error; an empty detail is returned instead.
            detail ?: OtaDetail(serialNumber = deviceMac)
        } catch (e: A4xApiException) {
            Logger.infoLazy { describeFetchError(deviceMac, a4xSn, e) }
            // Its result is the value returned for service errors, so the registry decides whether
            // this path yields a detail or throws.
            KickedOutRegistry.handleError(deviceMac, e)
        } catch (e: Exception) {
            Logger.infoLazy { describeFetchFailure(deviceMac, a4xSn, e) }
            // Device may be offline
            if (e is ApiException && e.result.toErrorCode() == ErrorCode.DeviceNotOnline) {
                Logger.warning("$deviceMac: a4xSn=$a4xSn, failed to fetch A4xOtaDetail when device is offline!")
                // Return empty A4xOtaDetail
                OtaDetail(serialNumber = a4xSn)
            } else {
                // Anything other than a device-offline ApiException propagates to the caller.
                throw e
            }
        }
    }

    /**
     * Always reports no change.
     */
    override fun isDataChanged(oldData: OtaDetail, newData: OtaDetail): Boolean {
        return false
    }

    override fun shouldSyncToDevice(): Boolean = true

    override suspend fun submitToDevice(device: DeviceModel2, value: OtaDetail): Any {
        return unsupportedOperation(device, value)
    }

    private fun describeFetchStart(deviceMac: String, a4xSn: String): String =
        "$deviceMac: a4xSn=$a4xSn"

    private fun describeFetchError(deviceMac: String, a4xSn: String, e: A4xApiException): String =
        "$deviceMac: a4xSn=$a4xSn, error: ${e.stackTraceToString()}"

    private fun describeFetchFailure(deviceMac: String, a4xSn: String, e: Exception): String =
        "$deviceMac: a4xSn=$a4xSn, error: ${e.stackTraceToString()}"

}
