/*
 * Builds a RebootV1Command that carries only the device's owner name, user name and serial number.
 */
package app.cloud.device

import app.device4.DeviceInfo
import app.iot.command.RebootV1Command

class SnapshotLambda(
    private val deviceInfo: DeviceInfo,
    private val service: LullabyDeviceService,
) {
    suspend fun runOnce(): RebootV1Command =
        RebootV1Command(
            ownerName = deviceInfo.ownerName,
            userName = service.userName(),
            serialNumber = service.serialNumber(),
        )
}
