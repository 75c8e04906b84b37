/*
 * Polls device properties on a background coroutine. start launches a loop that calls
 * fetchPropertiesValues and then waits the normal interval when hasValidPropertiesValues is true,
 * or the retry interval otherwise. The loop ends when stop clears keepAlive or when durationMillis
 * runs out. Each start cancels any running job and replaces the two-thread dispatcher, and stop
 * cancels the job and closes the dispatcher.
 */
package app.device7

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger

class DevicePropertySubscription(
    private val fetchPropertiesValues: suspend () -> Unit,
    private val hasValidPropertiesValues: suspend () -> Boolean,
    private val reset: suspend () -> Unit
) {
    private var job: Job? = null
    private var keepAlive = false
    private var dispatcher = newFixedThreadPoolContext(2, "sample.device.property.subscription")
    fun start(
        serialNumber: String,
        durationMillis: Long,
        retryIntervalMillis: Long,
        delayMillis: Long,
        intervalMillis: Long,
        clearOnStart: Boolean
    ): Boolean {
        cancelJob()
        // The old pool is closed and a new one made before the arguments are checked, so even a
        // rejected start leaves an open dispatcher.
        dispatcher.close()
        dispatcher = newFixedThreadPoolContext(2, "sample.device.property.subscription")
        // For example, duration 5000 with interval 6000 is rejected. delayMillis is not checked,
        // and a value of zero or less simply skips the initial delay.
        if (intervalMillis > durationMillis || intervalMillis < 0
            || retryIntervalMillis < 0 || durationMillis < 0
        ) {
            Logger.warn("start: $serialNumber subscription failed, invalid arg: duration:$durationMillis, delay:$delayMillis, interval:${intervalMillis}/$retryIntervalMillis")
            return false
        }
        keepAlive = true
        Logger.d("start: $serialNumber, durationMillis:$durationMillis")
        job = CoroutineScope(dispatcher).launch {
            try {
                if (clearOnStart) {
                    reset()
                }
                if (delayMillis > 0) {
                    delay(delayMillis)
                }
                // Poll until stopped or the duration elapses; use the retry interval while values are not valid.
                withTimeoutOrNull(durationMillis) {
                    while (keepAlive) {
                        Logger.d("update value(keepAlive=$keepAlive)")
                        fetchPropertiesValues()
                        if (hasValidPropertiesValues()) {
                            delay(intervalMillis)
                        } else {
                            delay(retryIntervalMillis)
                        }
                    }
                }
            } catch (e: Exception) {
                // withTimeoutOrNull returns null on timeout instead of throwing, so a cancellation
                // from stop or a later start is what normally lands here, and it is only logged.
                if (e is CancellationException) {
                    Logger.w("DevPropSub cancel: ${e.message}")
                } else {
                    Logger.w("DevPropSub error: ${e.stackTraceToString()}")
                }
            }
        }
        return true
    }

    private fun cancelJob() {
        // Only a job that is still running gets cancelled, but the reference is always cleared.
        job?.takeIf { it.isCancelled.not() && it.isCompleted.not() }?.cancel()
        job = null
    }

    fun stop() {
        Logger.d("stop")
        keepAlive = false
        cancelJob()
        dispatcher.close()
    }
}
