/*
 * Binds a device found on the local network, using the ClientRoleInfo carried in the caller's
 * coroutine context. It waits through BindingManager.runAfterDelayStatic for the device. It then
 * either stores a not-found result in pendingRequest, or builds a BindDeviceRequest, binds it
 * through DeviceManager and completes registration. Exceptions are turned into a result by
 * fromThrowable, and an already-registered-to-this-user error is treated as success.
 */
package app.device2

import devices2.BindDeviceRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import lan.discover.model
import logging.Logger
import app.network.ErrorCode
import app.network.fromThrowable
import app.network.toErrorCode

/**
 * Bind device.
 *
 * @param scope Coroutine scope for waiting binding.
 */
internal suspend fun bindLanDevice(scope: CoroutineScope) {
    // The context must hold ClientRoleInfo; otherwise this throws before the try block, so the
    // exception reaches the caller.
    val roleInfo = scope.coroutineContext[ClientRoleInfo.Key]!!
    val serialNumber = roleInfo.serialNumber
    try {
        // channel is used as the wait time in seconds, and null falls back to 1200.
        val searchWaitSeconds = roleInfo.channel ?: 1200
        Logger.debug("Invoke searchLANDevice: timeInSeconds:$searchWaitSeconds.", callerFn = scope::class.simpleName)
        val foundDeviceInfo = runCatching {
            // Stamps a fresh sequence number as connectTime before the wait begins.
            scope.coroutineContext[ClientRoleInfo.Key]?.connectTime = BindingManager.nextSequence()
            BindingManager.runAfterDelayStatic(serialNumber, searchWaitSeconds)
        }.getOrElse {
            // runCatching also catches cancellation, so any failure of the wait becomes null and
            // is handled as not found instead of reaching the catch block.
            Logger.debug("Stop local finding for reason: ${it.message}", callerFn = scope::class.simpleName)
            null
        }
        // Checked after the wait so that a cancelled job neither writes pendingRequest nor binds
        // the device.
        if (!scope.isActive) {
            Logger.debug("Interrupt to process search lan device result because binding job already canceled.")
            return
        }
        if (foundDeviceInfo == null) {
            Logger.warning("[$serialNumber] device not found !")
            roleInfo.pendingRequest = ErrorCode.LanDeviceNotFound.toReturnResult("Device not found on the local network.")
        } else {
            Logger.debug("Found device: ${foundDeviceInfo.serialNumber}", callerFn = scope::class.simpleName)
            roleInfo.currentStep = BindingStep.FOUND_DEVICE
            val request = BindDeviceRequest(
                serialNumber,
                foundDeviceInfo.typeCode,
                BindDeviceRequest.buildDeviceInfo(null, foundDeviceInfo.sysVer, foundDeviceInfo.model),
                serialNumber,
            )
            DeviceManager.bindDevice(request)
            BindingManager.completeRegistrationStatic(serialNumber, roleInfo)
        }
    } catch (e: Exception) {
        val returnResult = e.fromThrowable()
        Logger.error("Failed to bind device for exception: code: ${returnResult.toErrorCode().name}, msg: ${e.message}", callerFn = scope::class.simpleName)
        // A device already bound to this user counts as a completed binding, not a failure.
        if (returnResult.toErrorCode() == ErrorCode.DeviceAlreadyRegToThisUser) {
            BindingManager.completeRegistrationStatic(serialNumber, roleInfo)
        } else {
            roleInfo.pendingRequest = returnResult
        }
    }
}
