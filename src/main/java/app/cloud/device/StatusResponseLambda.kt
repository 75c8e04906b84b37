/*
 * Turns a LightRequest into a LightControlV1Request addressed by owner name, user name and serial
 * number. The light field is the request's enable flag.
 */
package app.cloud.device

import app.device4.DeviceInfo
import app.device7.LightRequest
import app.iot.command.LightControlV1Request

class StatusResponseLambda(
    private val deviceInfo: DeviceInfo,
    private val service: LullabyDeviceService,
    private val request: LightRequest,
) {
    suspend fun runOnce(): LightControlV1Request =
        LightControlV1Request(
            ownerName = deviceInfo.ownerName,
            userName = service.userName(),
            serialNumber = service.serialNumber(),
            light = request.enable,
        )
}
