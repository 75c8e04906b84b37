/*
 * Sends a command to a device and waits up to timeoutMs for its response through AwsIotManager.
 */
package app.cloud.device

import app.device4.DeviceInfo
import app.iot.aws.AwsIotManager
import iot.packets.Command
import kotlinx.coroutines.CoroutineScope

class ScheduledResultLambda(
    private val deviceInfo: DeviceInfo,
    private val command: Command,
    private val timeoutMs: Long,
) {
    /**
     * The return value is whatever awaitResponse returns, passed back unchanged.
     */
    suspend operator fun invoke(scope: CoroutineScope) =
        AwsIotManager.awaitResponse(
            device = deviceInfo,
            command = command,
            timeout = timeoutMs
        )
}
