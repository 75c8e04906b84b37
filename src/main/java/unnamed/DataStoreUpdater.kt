/*
 * Applies a suspend transform to the held value under a mutex and persists the result only when it
 * changed; calls are refused once CameraState reports initialization complete.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex

internal class DataStoreUpdater(
    val job: Mutex,
    val state: CameraState,
    val dataHolder: ValueHolder2,
    val store: DataStore
) {
    suspend fun updateData(transform: suspend (Any?) -> Any?): Any? {
        var function = transform
        job.lock()
        try {
            if (state.initializationComplete) {
                throw IllegalStateException("InitializerApi.updateData should not be called after initialization is complete.")
            }

            val currentData = dataHolder.value

            val currentStateAsA = currentData
            val newData: Any? = function.invoke(currentStateAsA)

            if (newData == dataHolder.value) {
                return dataHolder.value
            }

            // The write happens before the assignment, so a failing write leaves the holder
            // unchanged, and finally still releases the lock.
            store.writeData(newData, false)

            dataHolder.value = newData

            return dataHolder.value
        } finally {
            job.unlock(null)
        }
    }
}
