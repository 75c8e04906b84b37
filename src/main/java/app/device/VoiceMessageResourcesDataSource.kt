/*
 * Read-only source of doorbell voice message resources. Fetching calls the device HTTP service
 * with the current locale, submitting hands off to unsupportedOperation, and no change is ever
 * reported.
 */
package app.device

import app.device7.BaseDataSource
import app.device7.DeviceModel2
import devices2.DeviceVoiceMessageResources
import devices2.GetDeviceVoiceMessageResourcesRequest
import sdk.SdkCore
import app.device3.DeviceInfo

/**
 * DataSource 用于获取设备门铃语音留言资源。
 * 不支持将数据写回设备。
 * [BaseDataSource] 的子类，专门用于处理设备门铃语音留言资源的数据源。
 */
class VoiceMessageResourcesDataSource(ownerId: Long) :
    BaseDataSource<DeviceVoiceMessageResources>(ownerId, "DeviceVoiceMessageResourcesDataSource") {

    override fun isDataChanged(src: DeviceVoiceMessageResources, dst: DeviceVoiceMessageResources): Boolean {
        return false
    }

    override suspend fun submitToDevice(
        device: DeviceModel2,
        rawData: DeviceVoiceMessageResources
    ): Any? {
        unsupportedOperation(device, rawData)
    }

    /**
     * The device argument is not used, so every device gets the same request for a given locale.
     */
    override suspend fun fetchFromSource(device: DeviceModel2): DeviceVoiceMessageResources {
        return SdkCore.serviceHub.deviceHttpService.getVoiceMessageResources(
            GetDeviceVoiceMessageResourcesRequest(locale = DeviceInfo.locale)
        )
    }
}
