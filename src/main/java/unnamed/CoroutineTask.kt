/*
 * Dispatches a suspend job chosen by taskType, with id and payload as its inputs: awaiting an
 * indexed result, releasing every registered device, recording a lullaby, or refreshing the cached
 * tags of one moment.
 */
package unnamed

// Runs one of several suspend jobs, selected by taskType.
class CoroutineTask(private val taskType: Int, val id: Int, val payload: Any) {
    suspend fun run(): Any? = when (taskType) {
        0 -> {
            val futures = (payload as FutureHandle).awaitResult() as List<*>
            // An id at or past the end of the awaited list yields null instead of an item; for
            // example, id 3 with three futures returns null.
            if (id < futures.size) (futures[id] as TaskItem).awaitResult() else null
        }
        1 -> {
            val job = AudioRecorderHost.resolve(payload as AudioRecorderHost).itemAt(id)
            (job as ResultChannel).awaitResult()
        }
        2 -> {
            // Sessions are cleared before any device is released, and the active map is emptied
            // only after each entry's release has run.
            DeviceRegistry.sessionsByDevice.clear()
            DeviceRegistry.active.values.forEach { it.release() }
            DeviceRegistry.active.clear()
            LogHelper.info("All devices are released!")
            Unit
        }
        3 -> {
            val handler = (payload as NativeBridgeModule).primaryHandler
            (handler as MixedPluginHandler).recordLullaby(id.toLong())
        }
        else -> { // moment tag listing
            val errorHandler = payload as CoroutineScopeHolder
            val moId = id
            // A failure in fetching, caching or saving is logged against the payload and
            // swallowed, so this branch returns Unit rather than throwing.
            try {
                val tags = MomentTagCache.source.storyCategories(moId)
                val lock = MomentTagCache.lock
                lock.lock()
                try {
                    // Only the in-memory cache write is held under the shared lock; saveTags runs
                    // after the lock is released.
                    MomentTagCache.cache[moId] = tags
                } finally {
                    lock.unlock()
                }
                MomentTagCache.saveTags(moId, tags)
            } catch (e: Throwable) {
                Log2.logError(errorHandler, "Failed to list moment tags. cause: " + e.message)
            }
            Unit
        }
    }
}
