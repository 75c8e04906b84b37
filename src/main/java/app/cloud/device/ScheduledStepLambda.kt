/*
 * Sends a command to a device through AwsIotManager with a timeout and discards any result.
 */
package app.cloud.device

import app.device4.DeviceInfo
import app.iot.aws.AwsIotManager
import iot.packets.Command
import kotlinx.coroutines.CoroutineScope

class ScheduledStepLambda(
    private val deviceInfo: DeviceInfo,
    private val command: Command,
    private val timeoutMs: Long,
) {
    /**
     * Unlike ScheduledResultLambda, this returns Unit whatever sendDeviceMessage yields.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        AwsIotManager.sendDeviceMessage(
            device = deviceInfo,
            command = command,
            timeout = timeoutMs
        )
    }
}
