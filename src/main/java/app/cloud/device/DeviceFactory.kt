package app.cloud.device

import app.device.props.RawDataType
import app.device4.toDeviceInfo
import app.device7.CloudPlatform
import app.device7.DeviceCommandApi
import app.device7.DeviceModel2

object DeviceFactory {
    fun createDevice(
        cloudPlatform: CloudPlatform,
        serialNumber: String,
        deviceProvider: (String) -> DeviceModel2?
    ): DeviceCommandApi = when (cloudPlatform) {
        // The A4x commands look the model up when they run: it is built after its controller.
        CloudPlatform.A4x -> A4xDevice(serialNumber) { deviceProvider(it)!! }
        // The service addresses the device through its IoT information (region, endpoint, owner).
        CloudPlatform.Netvue4thGen -> LullabyDeviceService(serialNumber) { RawDataType.cache.getDeviceInfo(it)?.toDeviceInfo() }
        else -> UnsupportedCloudDevice(serialNumber)
    }
}
