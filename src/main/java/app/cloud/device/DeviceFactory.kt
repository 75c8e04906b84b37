package app.cloud.device

import app.device4.DeviceInfo
import app.device7.CloudPlatform
import app.device7.DeviceCommandApi

object DeviceFactory {
    fun createDevice(
        cloudPlatform: CloudPlatform,
        serialNumber: String,
        deviceProvider: (String) -> DeviceInfo?
    ): DeviceCommandApi = when (cloudPlatform) {
        CloudPlatform.A4x -> A4xDevice(serialNumber, deviceProvider)
        CloudPlatform.Netvue4thGen -> LullabyDeviceService(
            serialNumber,
            deviceProvider
        )
        else -> UnsupportedCloudDevice(serialNumber)
    }
}
