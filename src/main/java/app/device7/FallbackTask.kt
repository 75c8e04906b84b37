/*
 * Reverts a stored property to its version value after a delay if the two still disagree when
 * checked. Each scheduleFallback call launches one coroutine. That coroutine gives up if the
 * property was written, or its version advanced, after startTime. Any error during the check is
 * logged rather than thrown.
 */
package app.device7

import concurrency.AppleReceiptRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger

/**
 * delay is in milliseconds, so the default waits 15 seconds. The predicate can force a fallback
 * even when the two values compare equal.
 */
internal class FallbackTask(
    val property: StoredValue<*>,
    val startTime: Long,
    private val delay: Long = 15000L,
    val predicate: ((Any?, Any?) -> Boolean)? = null,
    val onFallback: ((Any?, Any?) -> Unit)? = null,
) {
    fun scheduleFallback() {
        // A startTime or delay of zero or less disables the task and only writes a trace log.
        if (startTime > 0L && delay > 0L) {
            GlobalScope.launch(AppleReceiptRequest.dispatcher()) {
                try {
                    delay(delay)

                    // skip if the property was written after this task started
                    if (startTime < property.lastWrittenAt) {
                        return@launch
                    }

                    // skip if the version changed after this task started
                    if (startTime < property.version) {
                        return@launch
                    }

                    // Both values must be non-null, and a null on either side ends the task
                    // without change.
                    val versionValue = property.versionValue
                    val value = property.value
                    if (versionValue == null) {
                        return@launch
                    }
                    if (value == null) {
                        return@launch
                    }

                    // fall back when the predicate asks for it or the values differ
                    if (predicate != null && predicate.invoke(value, versionValue) ||
                        property.valuesNotEqual(versionValue, value)
                    ) {
                        Logger.warn("[${property.serialNumber}] ${property.key.name} fallback from '$value' to '$versionValue'.")
                        // When onFallback is given it replaces updateValue; otherwise the version
                        // value is written back to the property.
                        onFallback?.invoke(value, versionValue) ?: property.updateValue(versionValue)
                    }
                } catch (e: Throwable) {
                    Logger.logError("[${property.serialNumber}] ${property.key.name} fallback exception: ${e.stackTraceToString()}.")
                }
            }
        } else {
            Logger.trace("[${property.serialNumber}] ignore ${property.key.name} fallback task, startTime:$startTime, delay:$delay.")
        }
    }
}
