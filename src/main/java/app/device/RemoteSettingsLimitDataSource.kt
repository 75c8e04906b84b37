/*
 * Fetches the remote settings limits through the device HTTP service by serial number and region
 * and keeps only the motion cooldown minimum; writing goes to unsupportedOperation.
 */
package app.device

import app.device7.BaseDataSource
import app.device7.DeviceModel2
import devices2.DeviceRemoteSettingsLimit as RemoteSettingsLimitResponse
import sdk.SdkCore

/**
 * The device's remote settings limits, read from the cloud; they cannot be written.
 */
class RemoteSettingsLimitDataSource(maxAgeMs: Long?) :
    BaseDataSource<DeviceRemoteSettingsLimit>(maxAgeMs, "DeviceRemoteSettingsLimitDataSource") {

    override suspend fun submitToDevice(device: DeviceModel2, data: DeviceRemoteSettingsLimit): Any =
        unsupportedOperation(device, data)

    /**
     * False whatever the two values hold, so a new fetch never counts as differing from the cached
     * limits.
     */
    override fun isDataChanged(newData: DeviceRemoteSettingsLimit, cachedData: DeviceRemoteSettingsLimit): Boolean = false

    override suspend fun fetchFromSource(device: DeviceModel2): DeviceRemoteSettingsLimit {
        val limit: RemoteSettingsLimitResponse =
            SdkCore.serviceHub.deviceHttpService.getDeviceRemoteSettingsLimit(device.serialNumber, device.region)
        // A response without a motion part yields a limit holding null, not an exception.
        return DeviceRemoteSettingsLimit(DeviceMotionLimit(limit.motion?.minCooldownInS))
    }
}
