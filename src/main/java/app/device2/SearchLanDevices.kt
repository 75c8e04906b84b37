package app.device2

import broadcast.BroadcastDiscovery
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import lan.discover.LanDeviceInfo
import logging.Logger

/**
 * Search LAN devices.
 *
 * @param searchWaitSeconds Maximum waiting time for search
 * @param scope Coroutine scope for waiting binding.
 * @return Returns LanDeviceInfo found within the maximum waiting time.
 */
internal suspend fun searchLanDevices(
    scope: CoroutineScope,
    searchWaitSeconds: Int,
    deviceName: String,
): LanDeviceInfo = suspendCancellableCoroutine { continuation ->
    Logger.debug("Start LAN Device discovery service")
    // Seconds become milliseconds, so 30 becomes 30000.
    BroadcastDiscovery.search(deviceName, searchWaitSeconds.toLong() * 1000) { lanDevice, taskId ->
        Logger.debug("Found device ${lanDevice.serialNumber}, isActive: ${scope.isActive}", callerFn = scope::class.simpleName)
        BroadcastDiscovery.cancel(taskId)
        // Make sure the invoking scope is active(not yet canceled) before go to next step.
        if (scope.isActive) {
            // If the scope is no longer active, the continuation is never resumed, so the caller
            // stays suspended until it is cancelled.
            continuation.resume(lanDevice)
        }
    }
}
