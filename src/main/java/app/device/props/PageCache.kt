/*
 * Caches per-key string lists fetched from the device service's upgrade-path call, and treats each
 * fetch as stale once maxAgeMillis has passed. Single-key reads go through loadPage, which claims
 * the key by storing a Job on its entry; multi-key reads go through loadPages, which claims the
 * shared activeJob slot. Both paths read the cache under the mutex, join any conflicting job, read
 * again, and only then call the service. The mutex guards cache, activeJob and lastSyncTime but is
 * not held across the network call.
 */
package app.device.props

import devices2.GetDeviceUpgradePathResponse
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import sdk.DeviceSdk
import time.Clock

internal class PageCache(private val maxAgeMillis: Long) {
    private val mutex = Mutex()
    private val cache = mutableMapOf<String, ApprovalBatch>()
    /**
     * Job of the multi-key load currently fetching, or null; loadPage also waits on it.
     */
    private var activeJob: Job? = null
    /**
     * Time of the last multi-key fetch; loadPages judges freshness by this alone, not by per-entry
     * versions.
     */
    private var lastSyncTime: Long = 0L

    suspend fun loadPage(key: String): Map<String, List<String>> {
        val (entry, version) = mutex.withLock {
            val batch = cache[key]
            batch?.items to batch?.version
        }
        val cached = entry
        // A missing entry has a null version, and isExpired treats that as stale.
        if (cached != null && !isExpired(version)) {
            return mapOf(key to cached)
        }
        val task = Job()
        try {
            attachJob(task, key)
            // Read again after waiting, because the load that was joined may already have stored a
            // fresh entry.
            val (freshEntry, freshVersion) = mutex.withLock {
                val batch = cache[key]
                batch?.items to batch?.version
            }
            if (freshEntry != null && !isExpired(freshVersion)) {
                return mapOf(key to freshEntry)
            }
            val resp = DeviceSdk.instance.serviceHub.deviceHttpService.getDeviceUpgradePath(listOf(key))
            val now = Clock.now()
            storeEntries(resp, now)
            // A key absent from the response yields an empty list but is not cached.
            return mapOf(key to (resp.deviceUpgradePath[key] ?: emptyList()))
        } finally {
            // NonCancellable lets the unlock-and-clear run even when the caller was cancelled. The
            // state is cleared only if it still belongs to this task.
            withContext(NonCancellable) {
                mutex.withLock {
                    val batch = cache[key]
                    if (batch?.state === task) batch.state = null
                }
            }
            // Completing the task wakes any caller joined on it in attachJob.
            task.complete()
        }
    }

    suspend fun loadPages(keys: Collection<String>): Map<String, List<String>> {
        if (keys.isEmpty()) return emptyMap()
        // A single key takes the per-key path, so it never touches lastSyncTime.
        if (keys.size == 1) return loadPage(keys.first())
        val (data, syncTime) = mutex.withLock { collectLists(keys) to lastSyncTime }
        // Every requested key must be cached; a partial hit falls through to a full fetch of all
        // keys.
        if (!isExpired(syncTime) && data.keys.containsAll(keys)) return data
        val task = Job()
        try {
            ensureActiveJob(task)

            val (data2, syncTime2) = mutex.withLock { collectLists(keys) to lastSyncTime }
            if (!isExpired(syncTime2) && data2.keys.containsAll(keys)) return data2

            val resp = DeviceSdk.instance.serviceHub.deviceHttpService.getDeviceUpgradePath(keys)
            val now = Clock.now()
            storeEntries(resp, now)
            // lastSyncTime is set only after storeEntries, so other readers never see a fresh sync
            // time with old items.
            return mutex.withLock {
                lastSyncTime = now
                collectLists(keys)
            }
        } finally {
            withContext(NonCancellable) {
                mutex.withLock { if (activeJob === task) activeJob = null }
            }
            task.complete()
        }
    }

    private fun collectLists(keys: Collection<String>): Map<String, List<String>> {
        val result = LinkedHashMap<String, List<String>>()
        keys.forEach { key ->
            cache[key]?.items?.let { result[key] = it }
        }
        return result
    }

    private fun isExpired(time: Long?): Boolean {
        if (time == null) return true
        // With maxAgeMillis 1000 and a stamp of 5000, a read at 5999 is fresh and one at 6000 is
        // stale.
        return Clock.now() - time >= maxAgeMillis
    }

    // Waits until no other bulk load is running, then registers the given job as the active one.
    private suspend fun ensureActiveJob(job: Job) {
        while (true) {
            val current = mutex.withLock { activeJob }
            if (current === job) return
            // After the join the loop reads the slot again, because another caller may have
            // claimed it first.
            if (current?.isActive == true) {
                current.join()
                delay(10)
                continue
            }
            val acquired = mutex.withLock {
                // Checked again under the lock, since the slot may have changed after the unlocked
                // read above.
                if (activeJob == null || activeJob?.isCompleted == true) {
                    activeJob = job
                    job
                } else current
            }
            if (acquired === job) return
        }
    }

    // Waits for any running bulk load and any running load of the same key, then claims the key for the given job.
    private suspend fun attachJob(job: Job, key: String) {
        while (true) {
            val existing = mutex.withLock { activeJob }
            if (existing === job) return
            if (existing?.isActive == true) {
                existing.join()
                delay(10)
                continue
            }
            // The per-key claim is checked only once no multi-key load is active.
            val pending = mutex.withLock { cache[key]?.state }
            if (pending === job) return
            if (pending?.isActive == true) {
                pending.join()
                delay(10)
                continue
            }
            val acquired = mutex.withLock {
                val batch = cache[key]
                val active = batch?.state
                if (batch == null || active == null || active.isCompleted) {
                    cache.getOrPut(key) { ApprovalBatch() }.state = job
                    job
                } else pending
            }
            if (acquired === job) return
        }
    }

    private suspend fun storeEntries(response: GetDeviceUpgradePathResponse, timestamp: Long) {
        mutex.withLock {
            response.deviceUpgradePath.forEach { (key, value) ->
                cache.getOrPut(key) { ApprovalBatch() }.apply {
                    this.items = value
                    this.version = timestamp
                }
            }
        }
    }
}
