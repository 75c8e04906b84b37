/*
 * Returns cached device entries for a list of ids, going to the server only when the cache cannot
 * answer. Each snapshot is read together with the cache's updatedAt under its mutex, then checked
 * once before and once after waiting for pending loads.
 */
package unnamed

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class CacheLookupSuspend(
    private val cache: LoadCache
) {

    suspend fun lookupCache(deviceIds: ArrayList<String>): Map<String, Any?> {
        if (deviceIds.isEmpty()) {
            return emptyMap()
        }
        // A single id skips the snapshot and staleness checks and is loaded on the background
        // dispatcher.
        if (deviceIds.size == 1) {
            val deviceId = deviceIds.first()
            return withContext(AppDispatchers.background) { cache.loadSingle(deviceId) }
        }

        val snapshot: Map<String, Any?>
        val version: Long
        cache.mutex.withLock {
            snapshot = cache.snapshot(deviceIds)
            version = cache.updatedAt
        }
        // Returns only if the version is fresh and every requested id is a key in the snapshot; a
        // key mapped to null still counts as present.
        if (!cache.isStale(version) && snapshot.keys.containsAll(deviceIds)) {
            return snapshot
        }

        // Wait for any load already in flight, then check the cache again.
        val job = currentCoroutineContext().job
        // The cache's completion hook is registered on the current job before waiting, so it runs
        // when this lookup finishes.
        job.invokeOnCompletion { cache.onLookupCompleted(it) }
        cache.awaitPending(job)

        val refreshed: Map<String, Any?>
        val refreshedVersion: Long
        cache.mutex.withLock {
            refreshed = cache.snapshot(deviceIds)
            refreshedVersion = cache.updatedAt
        }
        if (!cache.isStale(refreshedVersion) && refreshed.keys.containsAll(deviceIds)) {
            return refreshed
        }

        // Still missing or stale: fetch from the server and store the result.
        val devices = ApiRegistry.apiService.loadDevices(deviceIds)
        val timestamp = Timestamps.current(true)
        cache.store(devices, timestamp)
        // updatedAt is set under the mutex, so the snapshot returned here is read with the new
        // timestamp in place.
        return cache.mutex.withLock {
            cache.updatedAt = timestamp
            cache.snapshot(deviceIds)
        }
    }

}
