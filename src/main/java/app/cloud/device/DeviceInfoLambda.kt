package app.cloud.device

import app.device4.DeviceInfo
import app.device7.DeviceControlChangeWiFiRequest
import app.iot.command.IoTChangeWiFiV1CMD

class DeviceInfoLambda(
    private val deviceInfo: DeviceInfo,
    private val service: LullabyDeviceService,
    private val request: DeviceControlChangeWiFiRequest,
) {
    /**
     * The Wi-Fi value comes from CloudMappers.toWiFiInfo, and the identifiers come from ownerName,
     * userName() and serialNumber().
     */
    suspend fun runOnce(): IoTChangeWiFiV1CMD =
        IoTChangeWiFiV1CMD(
            groupName = deviceInfo.ownerName,
            deviceId = service.userName(),
            thingName = service.serialNumber(),
            value = CloudMappers.toWiFiInfo(request),
        )
}
