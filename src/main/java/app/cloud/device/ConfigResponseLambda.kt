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
     * A null rgbColor or colorTemperature leaves that config field null. Otherwise color is the
     * hex string and temperature is the encoded value.
     */
    suspend fun runOnce(): SmartLightControl =
        SmartLightControl(
            groupName = deviceInfo.ownerName,
            deviceId = service.userName(),
            thingName = service.serialNumber(),
            value = SmartLightConfig(
                enable = request.enable,
                color = request.rgbColor?.toHexString(),
                temperature = request.colorTemperature?.encode(),
            ),
        )
}
