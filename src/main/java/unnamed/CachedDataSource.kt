/*
 * Keeps one value per key in an AudioCodec cache and answers reads from it while the entry is
 * non-null and not stale. On a miss it calls fetchFromSource on a shared dispatcher, stores the
 * result stamped with SyncedClock time, and notifies every registered listener. submit first hands
 * data to writeData, then updates the cache in a way that depends on isLocalOnly and on isChanged.
 * The companion's ensureEntry uses the mutex-guarded entries map so that one job per key ends up
 * registered, with callers waiting for any active job to finish.
 */
package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 带缓存的数据源：缓存命中时直接返回，否则经 [fetchFromSource] 拉取；[writeData] 负责把提交的数据写出去。
 */
abstract class CachedDataSource(
    protected val key: String,
    protected val cache: AudioCodec,
    val storageType: StorageType,
) {

    /**
     * True for MemoryDataSource instances unless a subclass overrides it; submit uses it to pick
     * the direct-store path.
     */
    open val isLocalOnly: Boolean get() = this is MemoryDataSource

    private val mutex = Mutex()
    /**
     * Maps a key to the job registered for it; it is only read and written inside mutex.withLock
     * in ensureEntry.
     */
    private val entries = LinkedHashMap<String, Job>()

    /**
     * Builds a fresh AudioCodec from maxAge and fixes the storage type to BlockDevice.
     */
    constructor(
        maxAge: Long?,
        key: String,
    ) : this(key, AudioCodec(maxAge), StorageType.BlockDevice)

    suspend fun readData(gu: DeviceInfo): Any? {
        // A null cached value counts as a miss, so null results are fetched again on every read.
        val l = peekCache(gu.key, projectToDay = false)
        if (l.first != null && l.second) {
            return l.first
        }
        return when (storageType) {
            // Both storage types fetch on the same shared dispatcher, and the fetched value itself
            // is returned.
            StorageType.MemoryData -> withContext(dispatcher) { fetchDataImpl(gu, false) }
            StorageType.BlockDevice -> withContext(dispatcher) { fetchDataImpl(gu, false) }
        }
    }

    /**
     * 条目变化时收到通知的监听者。
     */
    private val listeners = LinkedHashSet<ICachedDataSourceListener>()

    // ========== 子类需实现 ==========

    abstract fun isChanged(newValue: Any?, cacheValue: Any?): Boolean
    protected abstract suspend fun fetchFromSource(gu: DeviceInfo): Any?
    protected abstract suspend fun writeData(gu: DeviceInfo, value: Any?)

    fun getEntry(key: String): CacheEntry3? = cache[key]

    // ========== 读操作 ==========

    /**
     * 只查缓存，不触发拉取。[projectToDay] = true 时一律视为未命中。
     */
    fun peekCache(key: String, projectToDay: Boolean): Pair<Any?, Boolean> {
        val entry = cache[key]
        val isStale = cache.IsStale(entry)
        val cacheValue = entry?.value
        // Example: with projectToDay false, a present, non-null, non-stale entry gives (value,
        // true); if any of these fails, or projectToDay is true, the result is (null, false).
        return if (!projectToDay && cacheValue != null && !isStale) Pair(cacheValue, true)
        else Pair(null, false)
    }

    /**
     * 缓存不命中/过期（或 [projectToDay] = true）时去 source 拉取，之后返回缓存里的条目。
     */
    suspend fun getOrFetch(gu: DeviceInfo, projectToDay: Boolean): CacheEntry3? {
        val entry = cache[gu.key]
        val isStale = cache.IsStale(entry)
        val value = entry?.value

        if (!projectToDay && value != null && !isStale) return entry

        when (storageType) {
            StorageType.MemoryData -> withContext(dispatcher) { fetchDataImpl(gu, projectToDay) }
            StorageType.BlockDevice -> withContext(dispatcher) { fetchDataImpl(gu, projectToDay) }
        }
        // Re-reads the cache, so the caller gets the entry that fetchDataImpl just stored.
        return cache[gu.key]
    }

    private suspend fun fetchDataImpl(gu: DeviceInfo, projectToDay: Boolean): Any? {
        val value = fetchFromSource(gu)
        // The result is stored even when it is null, replacing any older entry.
        saveWithLock(gu.key, value, fetchDataImpl = "fetchDataImpl")
        return value
    }

    fun putAndNotify(time: Long, value: Any?, key: String, via: String) {
        val newEntry = CacheEntry3(value, time)
        // Replaces any existing entry, then calls the listeners synchronously on the caller's
        // thread in the order they were added.
        cache.map[key] = newEntry
        for (lis in listeners) {
            lis.OnEntryChanged(key, newEntry)
        }
    }

    suspend fun submit(gu: DeviceInfo, w: Any?) {
        LogHelper.info("Submit: ${gu.key}, $w.", key = key)
        // writeData runs before any cache update, so if it throws, the cache is left unchanged.
        writeData(gu, w)

        // Local-only sources store w directly without comparing it to the cache, except when w is
        // null.
        if (this.isLocalOnly) {
            if (w == null) {
                LogHelper.warn("[${gu.key}] $key ignore save null data to cache!")
            } else {
                saveWithLock(gu.key, w, fetchDataImpl = "saveWithoutMerge")
            }
            return
        }

        val existing = cache[gu.key]
        // For other sources, a null submission leaves the cache untouched after it has been
        // written.
        if (w == null) return

        val cacheValue = existing?.value
        val isZombie = cache.IsStale(existing)

        when {
            // With no cached value, w is stored with the current time.
            cacheValue == null -> {
                saveWithLock(gu.key, w, fetchDataImpl = "replaceWithoutMerge")
            }
            isChanged(w, cacheValue) -> {
                putAndNotify(existing!!.time, cacheValue, gu.key, "mergeFields")
            }
            else -> {
                LogHelper.warn("$key submit data for [${gu.key}], but nothing changed with the cache.")
            }
        }
    }

    // ========== 写路径 ==========

    /**
     * 直接写入缓存并通知监听者，不从 source 拉取。
     */
    open fun syncRawDataToDevice(time: Long, value: Any?, key: String, reason: String) {
        putAndNotify(time, value, key, "syncRawDataToDevice($reason)")
    }

    /** 以当前时间写入缓存并通知监听者。 */
    private fun saveWithLock(key: String, value: Any?, fetchDataImpl: String) {
        putAndNotify(SyncedClock.now(true), value, key, fetchDataImpl)
    }

    companion object {
        /**
         * Shared by all instances, so at most five fetches run at once across every source.
         */
        val dispatcher = newFixedThreadPoolContext(5, "examplevendor.sdk.device.data.src")

        /**
         * 让 [job] 成为 [key] 对应的条目：若已有活跃的 job 则等待其结束后重试，直到登记的就是 [job]。
         */
        suspend fun ensureEntry(
            store: CachedDataSource,
            job: Job,
            key: String,
        ) {
            var cur: Job? = null
            // The loop ends only once entries holds exactly job for key.
            while (true) {
                store.mutex.withLock {
                    cur = store.entries[key]
                }
                if (cur == job)
                    return

                val running = cur
                if (running != null && running.isActive) {
                    // Waits for the active job and then pauses 10 ms before re-reading, so another
                    // waiter may claim the slot first.
                    running.join()
                    delay(10)
                } else {
                    // Re-reads under the lock because another caller may have registered a job
                    // since the unlocked check.
                    store.mutex.withLock {
                        val existing = store.entries[key]
                        // 已有未完成的 job 时保持不变，下一轮重新读取
                        if (existing == null || existing.isCompleted) {
                            store.entries[key] = job
                            cur = job
                        }
                    }
                }

                if (cur == job)
                    return
            }
        }
    }
}
