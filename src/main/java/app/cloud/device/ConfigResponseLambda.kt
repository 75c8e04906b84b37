/*
 * Turns a smart-light command request into a SmartLightControl addressed by owner name, service
 * user name and serial number. The on flag, RGB colour and colour temperature are copied from the
 * request.
 */
package app.cloud.device

import app.device4.DeviceInfo
import app.device7.SmartLightCommandRequest
import app.iot.command.SmartLightConfig
import app.iot.command.SmartLightControl

class ConfigResponseLambda(
    private val deviceInfo: DeviceInfo,
    private val service: LullabyDeviceService,
    private val request: SmartLightCommandRequest,
) {
    /**
     * A null rgbColor or colorTemperature leaves rgb or cw null, because the safe calls skip the
     * conversion.
     */
    suspend fun runOnce(): SmartLightControl =
        SmartLightControl(
            ownerName = deviceInfo.ownerName,
            userName = service.userName(),
            serialNumber = service.serialNumber(),
            smartLight = SmartLightConfig(
                on = request.enable,
                rgb = request.rgbColor?.toHexString(),
                cw = request.colorTemperature?.encode(),
            ),
        )
}
