/*
 * Runs a reset action, optionally waits, then runs a value-update retry under a time limit.
 * Cancellation and other failures are logged rather than thrown to the caller.
 */
package unnamed

import java.util.concurrent.CancellationException

class PropertyResetJob(
    private val owner: RetryState,
    private val key: String,
    private val delayMillis: Long,
    private val timeoutMillis: Long,
    private val startTime: Long,
    private val interval: Long
) {

    suspend fun run() {
        try {
            try {
                // A failing reset is logged and does not stop the delay or the retry.
                owner.resetAction.invoke()
            } catch (e: CancellationException) {
                // Cancellation is rethrown here so that the outer handler logs it.
                throw e
            } catch (e2: Exception) {
                LogHelper.error(6, null, "reset failed: $key, err:${e2.message}", null)
            }
            // A zero or negative delay skips the wait.
            if (delayMillis > 0) {
                CoroutineDelay.sleep(delayMillis)
            }
            TimeoutRunner.withLimit(timeoutMillis, ValueUpdateRetry(owner, startTime, interval, key, null))
        } catch (e3: CancellationException) {
            LogHelper.error(6, null, "DevPropSub cancel: ${e3.message}", null)
        } catch (e4: Exception) {
            CaptureSessionUtils.logException(e4, "DevPropSub error: ", null, null, 6)
        }
    }
}
