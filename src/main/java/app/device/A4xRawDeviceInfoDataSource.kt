/*
 * Fetches a device's raw node through the shared HTTP client: after the KickedOutRegistry check it
 * wakes the device, then selects it by A4x serial and region. Submitting is handed to
 * unsupportedOperation.
 */
package app.device

import a4x.http.A4xApiException
import a4x.http.api.A4xRawDeviceNode
import app.device7.BaseDataSource
import app.device7.DeviceModel2
import client.config.HttpClientConfig

class A4xRawDeviceInfoDataSource(
    cacheExpireMs: Long?
) : BaseDataSource<A4xRawDeviceNode>(cacheExpireMs, "A4xRawDeviceInfoDataSource") {

    override fun shouldSyncToDevice() = true

    override suspend fun submitToDevice(model: DeviceModel2, data: A4xRawDeviceNode): A4xRawDeviceNode {
        unsupportedOperation(model, data)
    }

    override suspend fun fetchFromSource(model: DeviceModel2): A4xRawDeviceNode {
        val serialNumber = model.serialNumber
        val a4xSn = KickedOutRegistry.getA4xSerialNumber(serialNumber)
        KickedOutRegistry.checkKickedOut(serialNumber)
        return try {
            // Wake the device before reading its node
            HttpClientConfig.client.wakeupDevice(a4xSn, model.region)
            // A null node becomes an A4xApiException with code -2025, so it reaches handleError
            // like a real API failure. Any other exception, from either call, propagates.
            HttpClientConfig.client.selectSingleDevice(a4xSn, model.region)
                ?: throw A4xApiException(-2025,
                    "No A4xRawDeviceNode response for $serialNumber!")
        } catch (e: A4xApiException) {
            KickedOutRegistry.handleError(serialNumber, e)
        }
    }

    /**
     * Always false for any pair of nodes.
     */
    override fun isDataChanged(src: A4xRawDeviceNode, dst: A4xRawDeviceNode): Boolean {
        return false
    }

}
