/*
 * Reads a device's OTA status through the shared HTTP client, after mapping the serial to its A4x
 * serial and running the KickedOutRegistry check. submitToDevice hands off to
 * unsupportedOperation, which cannot return normally because nothing follows it. An offline device
 * yields an empty status.
 */
package app.device

import a4x.http.A4xApiException
import a4x.http.api.OtaStatusInfo
import app.device7.BaseDataSource
import app.device7.DeviceModel2
import app.network.ApiException
import app.network.ErrorCode
import app.network.toErrorCode
import client.config.HttpClientConfig
import logging.Logger

class A4xOtaStatusDataSource(
    cacheExpireMs: Long?
) : BaseDataSource<OtaStatusInfo>(cacheExpireMs, "A4xOtaStatusInfoDataSource") {

    override fun shouldSyncToDevice() = true

    override suspend fun submitToDevice(model: DeviceModel2, data: OtaStatusInfo): OtaStatusInfo {
        unsupportedOperation(model, data)
    }

    override suspend fun fetchFromSource(model: DeviceModel2): OtaStatusInfo {
        val serialNumber = model.serialNumber
        val a4xSn = KickedOutRegistry.getA4xSerialNumber(serialNumber)
        // The registry check runs before the request is made.
        KickedOutRegistry.checkKickedOut(serialNumber)
        return try {
            // A null response becomes an A4xApiException with code -2025, which the next catch
            // sends to the registry like any API failure.
            HttpClientConfig.client.getOtaStatus(a4xSn, region = model.region)
                ?: throw A4xApiException(-2025,
                        "No A4xOtaStatusInfo response for $serialNumber!")
        } catch (e: A4xApiException) {
            // Whatever handleError returns becomes the result, for real API errors and the
            // null-response case alike.
            KickedOutRegistry.handleError(serialNumber, e)
        } catch (e: Exception) {
            // An offline device yields an empty status instead of an error
            if (e is ApiException && e.result.toErrorCode() == ErrorCode.DeviceNotOnline) {
                Logger.warning("$serialNumber: a4xSn=$a4xSn, failed to fetch A4xOtaStatusInfo when device is offline!")
                // The empty status carries the A4x serial, not the device serial.
                return OtaStatusInfo(serialNumber = a4xSn)
            } else {
                throw e
            }
        }
    }

    /**
     * Always false, so no pair of statuses is ever reported as changed.
     */
    override fun isDataChanged(src: OtaStatusInfo, dst: OtaStatusInfo): Boolean {
        return false
    }

}
