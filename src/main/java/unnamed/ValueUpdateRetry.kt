/*
 * Repeatedly updates and checks a value while state.keepAlive holds, reading keepAlive afresh on
 * every pass so that clearing it ends the loop. A true check selects maxDelayMs and a false one
 * selects minDelayMs. A failure instead gets a clamped retry delay, and that delay is logged with
 * the value's name.
 */
package unnamed

import java.util.concurrent.CancellationException

class ValueUpdateRetry(
    private val state: RetryState,
    private val maxDelayMs: Long,
    private val minDelayMs: Long,
    private val valueName: String?,
) {
    public suspend fun CoroutineScopeHolder.run() {
        while (true) {
            val keepAlive = state.keepAlive
            if (!keepAlive) return
            LogHelper.debug(6, "update value(keepAlive=" + keepAlive + ")", null)
            var nextDelay: Long
            try {
                state.update()
                val result = state.check()
                nextDelay = if (result as Boolean) maxDelayMs else minDelayMs
            } catch (e: CancellationException) {
                throw e
            } catch (ex: Exception) {
                // After a failure wait minDelayMs (at least 1 ms), capped by maxDelayMs, never below 1 ms
                val floor = 1L
                val min = if (minDelayMs >= floor) minDelayMs else floor
                // With minDelayMs 0 and maxDelayMs 5000 the retry is 1. With minDelayMs 2000 and
                // maxDelayMs 500 it is 500.
                val bounded = if (maxDelayMs <= min) maxDelayMs else min
                val retry = if (bounded >= floor) bounded else floor
                val msg = ex.message
                LogHelper.error(6, null, "update value failed: " + valueName + ", retry in " + retry + "ms, err:" + msg, null)
                nextDelay = retry
            }
            zja.a(nextDelay)
        }
    }
}
