/*
 * Runs a TaskLaunchBlock in a scope built from the runtime's dispatcher and the wrapped job
 * handle. It lets callers wait, with a time limit, on a ResultChannel that is tracked in a
 * thread-safe list while pending.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class TaskScope(channel: ContextPair<CoroutineRuntime, JobHandle>, name: String) : AutoCloseable {
    private val scope: CoroutineScope = CoroutineScope(
        channel.first.dispatcher + JobHolder(channel.second)
    )
    private val pending = CopyOnWriteArrayList<ResultChannel>()

    init {
        scope.launch(
            block = TaskLaunchBlock(
                channel = channel,
                name = name,
                taskScope = this
            )
        )
    }

    suspend fun awaitTimeout(timeoutMs: Long): Boolean {
        val latch = ResultChannel()
        pending.add(latch)
        val result = try {
            withTimeoutOrNull(timeoutMs) {
                latch.await()
            }
        } finally {
            // Removing the channel in finally takes it off the list on timeout, success or
            // cancellation.
            pending.remove(latch)
        }
        // withTimeoutOrNull yields null when the time limit expires.
        return result != null
    }

    override fun close() {
        scope.cancel()
    }
}
