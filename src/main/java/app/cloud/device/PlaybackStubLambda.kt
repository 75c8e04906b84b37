/*
 * Resolves the plug command target without building a command and always ends by throwing
 * NullPointerException.
 */
package app.cloud.device

import app.device4.DeviceInfo
import app.device7.DeviceControlSendPlugCommandRequest

class PlaybackStubLambda(
    private val deviceInfo: DeviceInfo,
    private val service: LullabyDeviceService,
    plugCommand: DeviceControlSendPlugCommandRequest?,
) {
    // Reads the target identifiers, then always fails.
    suspend fun runOnce(): Nothing {
        // These lookups still run first, so a failure inside userName or serialNumber surfaces
        // instead of the final exception.
        deviceInfo.ownerName
        service.userName()
        service.serialNumber()
        throw NullPointerException()
    }
}
