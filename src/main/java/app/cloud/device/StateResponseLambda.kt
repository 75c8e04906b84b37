/*
 * Turns an RTMP stream request into an RtmpStreamingCommand addressed by owner name, user name and
 * serial number. The streaming payload is taken from request.getData().
 */
package app.cloud.device

import app.device4.DeviceInfo
import app.device7.DeviceControlRtmpStreamRequest
import app.iot.command.RtmpStreamingCommand

class StateResponseLambda(
    private val deviceInfo: DeviceInfo,
    private val service: LullabyDeviceService,
    private val request: DeviceControlRtmpStreamRequest,
) {
    suspend fun runOnce(): RtmpStreamingCommand = RtmpStreamingCommand(
        ownerName = deviceInfo.ownerName,
        userName = service.userName(),
        serialNumber = service.serialNumber(),
        rtmpStreaming = request.getData(),
    )
}
