/*
 * Turns an ExposureRequest into an ExposureControlV1Command addressed by owner name, user name and
 * serial number.
 */
package app.cloud.device

import app.device4.DeviceInfo
import app.device7.ExposureRequest
import app.iot.command.ExposureControlV1Command
import app.iot.command.ExposurePosition

class PlaylistResultLambda(
    private val deviceInfo: DeviceInfo,
    private val service: LullabyDeviceService,
    private val request: ExposureRequest,
) {
    /**
     * The request's x and y go into ExposurePosition unchanged and in that order. For example,
     * (0.5, 0.25) becomes ExposurePosition(0.5, 0.25).
     */
    suspend fun runOnce(): ExposureControlV1Command =
        ExposureControlV1Command(
            ownerName = deviceInfo.ownerName,
            userName = service.userName(),
            serialNumber = service.serialNumber(),
            exposure = ExposurePosition(request.x, request.y),
        )
}
