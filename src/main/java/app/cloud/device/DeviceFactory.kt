package app.cloud.device

import app.device7.CloudPlatform
import app.device7.DeviceCommandApi
import app.device7.DeviceModel2

object DeviceFactory {
    fun createDevice(
        cloudPlatform: CloudPlatform,
        serialNumber: String,
        deviceProvider: (String) -> DeviceModel2?
    ): DeviceCommandApi = when (cloudPlatform) {
        // A4xDevice and LullabyDeviceService stay out of the build for now (README, D section):
        // meanwhile their platforms get UnsupportedCloudDevice too.
        // CloudPlatform.A4x -> A4xDevice(serialNumber, deviceProvider)
        // CloudPlatform.Netvue4thGen -> LullabyDeviceService(serialNumber, deviceProvider)
        else -> UnsupportedCloudDevice(serialNumber)
    }
}
