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
     * The Wi-Fi value comes from toWiFiInfo (CloudMappers), and the identifiers come from ownerName,
     * userName() and serialNumber().
     */
    suspend fun runOnce(): IoTChangeWiFiV1CMD =
        IoTChangeWiFiV1CMD(
            ownerName = deviceInfo.ownerName,
            userName = service.userName(),
            serialNumber = service.serialNumber(),
            wifi = request.toWiFiInfo(),
        )
}
