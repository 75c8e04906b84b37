/*
 * Moves the doorbell's voice character to and from the cloud by serial number and region.
 */
package app.device

import app.device7.BaseDataSource
import app.device7.DeviceModel2
import devices2.DeviceVoiceCharacter
import sdk.SdkCore

/**
 * The doorbell's voice character, read from and written to the cloud.
 */
class VoiceCharacterDataSource(maxAgeMs: Long?) :
    BaseDataSource<DeviceVoiceCharacter>(maxAgeMs, "DeviceVoiceCharacterDataSource") {

    override suspend fun submitToDevice(device: DeviceModel2, data: DeviceVoiceCharacter): Any =
        SdkCore.serviceHub.deviceHttpService.setDeviceVoiceCharacter(device.serialNumber, data, device.region)

    override fun isDataChanged(newData: DeviceVoiceCharacter, cachedData: DeviceVoiceCharacter): Boolean {
        // Changed only for a non-null value that differs from the cache; e.g. a new null against a
        // cached value gives false, so null never clears the cache.
        val changed = newData.voiceCharacter != null && newData.voiceCharacter != cachedData.voiceCharacter
        // Writes the new value into cachedData in place, so a true result leaves the cache already
        // updated.
        if (changed) cachedData.voiceCharacter = newData.voiceCharacter
        return changed
    }

    override suspend fun fetchFromSource(device: DeviceModel2): DeviceVoiceCharacter =
        SdkCore.serviceHub.deviceHttpService.getDeviceVoiceCharacter(device.serialNumber, device.region)
}
