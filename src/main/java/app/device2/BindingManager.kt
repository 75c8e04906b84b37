package app.device2

import devices2.PairBindingState
import devices2.PairKeyResponse
import app.network.ErrorCode
import app.network.fromThrowable
import app.network.toErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logging.Logger
import time.Clock

object BindingManager {
    class BindPairKeyCoroutine(
        private val timeoutSeconds: Long,
        private val pairKeyResponse: PairKeyResponse,
        private val utm: String
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            val startTime = Clock.now() / 1000
            // This runs outside the try, so a missing PairBindingTask throws straight to the
            // caller.
            var serialNumber = scope.coroutineContext[PairBindingTask]!!.serialNumber

            Logger.debug("start pair binding for $serialNumber")
            try {
                // Wait for the job to be complete.
                while (true) {
                    // Check job status.
                    val task = scope.coroutineContext[PairBindingTask]
                    // The task is re-read from the context on every pass. Polling stops once it is
                    // gone or inactive, or once the elapsed time since the start reaches
                    // timeoutSeconds.
                    if (task != null && task.isActive && Clock.now() / 1000 - startTime < timeoutSeconds) {
                        // Get pair status.
                        val pairStatus = pollPairStatus(serialNumber, pairKeyResponse, 3)
                        if (pairStatus == null) {
                            // Failures are reported through task.pairKey rather than thrown, and
                            // the coroutine then ends.
                            task.pairKey = ErrorCode.ServerInternalError.toReturnResult("Get pair status failed 3 times!")
                            return
                        }

                        // Fill the task info with initial data.
                        fillTaskPairInfo(serialNumber, task)
                        Logger.debug("[${serialNumber}] utm:${utm}, key:${pairKeyResponse.pairKey}, " +
                                "status:${pairStatus.status}, firmware:${pairStatus.newestFirmware}, " +
                                "id:${pairStatus.deviceID}, sn:${pairStatus.serialNumber}")

                        when (pairStatus.status) {
                            PairBindingState.NOT_EXIST -> {
                                // Set the task status to key expired
                                task.pairKey = ErrorCode.BindingCodeExpired.toReturnResult("not exist")
                                return
                            }

                            PairBindingState.WAIT -> // Wait for 1 second
                                delay(1_000L)

                            PairBindingState.READY -> {
                                // Set the task status to FOUND_DEVICE
                                task.lastStep = BindingStep.FOUND_DEVICE
                                // Wait for 1 second
                                delay(1_000L)
                            }

                            PairBindingState.SUCCESS -> {
                                task.sessionToken = pairStatus.newestFirmware
                                task.startTime = pairStatus.deviceID

                                startBinding(serialNumber, pairKeyResponse)
                                val bindingSerialNumber = pairStatus.serialNumber
                                // The serial number reported by the binding overrides the scanned
                                // one. The store, the task and completeDeviceInit all use the new
                                // value from here on.
                                if (bindingSerialNumber != null && bindingSerialNumber != serialNumber) {
                                    Logger.warning("SerialNumber not matched: " +
                                            "scan=${serialNumber}, bind:$bindingSerialNumber")
                                    serialNumber = bindingSerialNumber
                                    task.serialNumber = serialNumber
                                }

                                PairKeyResponse.store(serialNumber, pairKeyResponse)

                                // Set the task status to REGISTERED_TO_USER
                                task.lastStep = BindingStep.REGISTERED_TO_USER
                                // SUCCESS is the only state that leaves the loop and goes on to
                                // initialization.
                                break
                            }

                            else -> {
                                task.pairKey =
                                    ErrorCode.ServerInternalError.toReturnResult("Unknown pair binding status: ${pairStatus.status}")
                                return
                            }
                        }
                    } else {
                        // Cancellation and timeout leave pairKey untouched, and the check below
                        // only logs them.
                        break
                    }
                }
                // Finish desired issues.
                val task = scope.coroutineContext[PairBindingTask]
                // This repeats the loop's guard, so a task cancelled or timed out during
                // startBinding never reaches device initialization.
                if (task != null &&
                    task.isActive &&
                    (Clock.now() / 1000 - startTime) < timeoutSeconds
                ) {
                    // Complete device initialization.
                    completeDeviceInit(serialNumber, task)
                } else {
                    Logger.debug("Stop pair key binding since task canceled or timed out")
                }
            } catch (e: Exception) {
                val failedResult = e.fromThrowable()
                Logger.warning(
                    "Failed to bind device by pair key for exception: code: ${failedResult.toErrorCode().name}, msg: ${e.message}",
                    tag = scope::class.simpleName
                )

                // This throws if the task has left the context, and that exception escapes the
                // handler.
                val task = scope.coroutineContext[PairBindingTask]!!
                // An already-registered device counts as success, so initialization still runs,
                // using the possibly replaced serial number.
                if (failedResult.toErrorCode() == ErrorCode.DeviceAlreadyRegToThisUser) {
                    // The device is already bound to the user
                    completeDeviceInit(serialNumber, task)
                } else {
                    task.pairKey = failedResult
                }
            }
        }
    }
}
