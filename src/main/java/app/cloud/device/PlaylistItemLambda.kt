/*
 * Turns a PtzCommandRequest into a PtzControlV1Cmd addressed to the device by owner name, user
 * name and serial number.
 */
package app.cloud.device

import app.device4.DeviceInfo
import app.device7.PtzCommandRequest
import app.iot.command.PtzControlV1Cmd
import app.iot.command.PtzMoveAngle

class PlaylistItemLambda(
    private val deviceInfo: DeviceInfo,
    private val service: LullabyDeviceService,
    private val request: PtzCommandRequest,
) {
    /**
     * The PtzMoveAngle takes xPosition then yPosition unchanged, so a request of (30, -10) becomes
     * PtzMoveAngle(30, -10).
     */
    suspend fun runOnce(): PtzControlV1Cmd =
        PtzControlV1Cmd(
            ownerName = deviceInfo.ownerName,
            userName = service.userName(),
            serialNumber = service.serialNumber(),
            ptz = PtzMoveAngle(request.xPosition, request.yPosition),
        )
}
