/*
 * Read-only data source for a device's service-info map, fetched over HTTP by serial number.
 * Submitting goes to unsupportedOperation, and isDataChanged returns false for every pair.
 */
package app.device

import logging.Logger
import app.device7.BaseDataSource
import app.device7.DeviceModel2
import sdk.SdkCore
import devices2.DeviceServiceInfoMap

internal class DeviceServiceInfoDataSource(ownerId: Long?) :
    BaseDataSource<DeviceServiceInfoMap>(ownerId, "DeviceServiceInfoDataSource") {
    override suspend fun submitToDevice(device: DeviceModel2, value: DeviceServiceInfoMap): DeviceServiceInfoMap =
        unsupportedOperation(device, value)

    override fun isDataChanged(src: DeviceServiceInfoMap, dst: DeviceServiceInfoMap): Boolean = false

    /**
     * Logs lazily, then asks the SDK's device HTTP service for the attributes of this serial
     * number and returns them as they come back.
     */
    override suspend fun fetchFromSource(device: DeviceModel2): DeviceServiceInfoMap {
        Logger.debugLazy { "${device.serialNumber} fetch DeviceServiceInfoMap" }
        return SdkCore.serviceHub.deviceHttpService.getDeviceAttributes(device.serialNumber)
    }
}
