/*
 * Caches per-device data keyed by serial number, fetching it from a source that subclasses supply
 * and making concurrent fetches wait for each other. Reads go through getRawData or
 * getCachedOrFetch. These return a usable cache entry when there is one, and otherwise route by
 * fetchMode to getDataPerDevice (one fetch per serial) or getDataPerSource (one fetch for the
 * whole source). Both claim a slot in pendingJobs through acquireJob, check the cache again, fetch
 * on a shared thread pool and store the result. Writes go to the device first in submit and then
 * into the cache. saveToCache notifies listeners, while expireCacheEntry, removeCacheEntry and
 * clearCache change the cache silently.
 */
package app.device7

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import time.Clock

/**
 * fetchMode picks the locking granularity used when the cache misses: per serial number or per
 * data source instance.
 */
abstract class BaseDataSource<T>(
    private val ownerId: Long?,
    open val tag: String,
    val cache: CacheStore = SnapshotCache(ownerId),
    val fetchMode: BlockKind = BlockKind.BlockDevice
) {
    companion object {
        /**
         * TAG is a coroutine dispatcher rather than a log tag; being in the companion, its five
         * threads are shared by every subclass instance for fetchFromSource calls.
         */
        private val TAG = newFixedThreadPoolContext(5, "netvue.sdk.device.data.src")
    }

    /**
     * Guards the read and the claim of pendingJobs inside acquireJob.
     */
    private val mutex = Mutex()
    /**
     * Keyed by serial number in BlockDevice mode, or by one fixed string in BlockSource mode; a
     * null or completed job means the slot is free.
     */
    private val pendingJobs = mutableMapOf<String, Job?>()

    /**
     * A mutableSetOf set, so adding the same listener twice keeps one copy, and calls follow
     * insertion order.
     */
    private val listeners = mutableSetOf<CacheWriter>()

    fun addListener(listener: CacheWriter) {
        listeners.add(listener)
    }

    abstract suspend fun submitToDevice(device: DeviceModel2, data: T): Any?

    fun clearCache() {
        cache.clear()
    }

    open fun shouldSyncToDevice(): Boolean = false

    fun getCachedData(serialNumber: String): Any? {
        return cache.get(serialNumber)?.value
    }

    fun getCacheEntry(serialNumber: String): CacheEntry? {
        return cache.get(serialNumber)
    }

    // 先提交到设备，再更新本地缓存
    suspend fun submit(device: DeviceModel2, data: T) {
        Logger.debug("Submit: ${device.serialNumber}, $data.", tag = tag)

        // Its return value is ignored; if it throws, the cache is left untouched because the cache
        // steps below never run.
        submitToDevice(device, data)
        if (shouldSyncToDevice()) {
            saveRaw(device.serialNumber, data)
        } else {
            mergeIntoCache(device.serialNumber, data, getCacheEntry(device.serialNumber))
        }
    }

    /**
     * Despite the name, this only writes the cache, using the caller's timestamp instead of the
     * current time.
     */
    open fun syncRawDataToDevice(
        serialNumber: String,
        data: Any?,
        timestamp: Long,
        reason: String
    ) {
        saveToCache(
            serialNumber,
            data,
            timestamp,
            "syncRawDataToDevice($reason)"
        )
    }
    
    /**
     * 原始：缓存更新
     */
    open fun mergeIntoCache(
        serialNumber: String,
        data: Any?,
        entry: CacheEntry?
    ): Boolean {
        // Null input changes nothing and reports false, like an unchanged merge.
        if (data == null) return false
        val existing = entry?.value
        val isExpired = cache.isExpired(entry = entry)
        // 当前没数据 -> 直接用新的
        if (existing == null ) {
            // With no value cached yet, the new data is stored as is with the current time.
            saveToCache(
                serialNumber = serialNumber,
                value = data,
                caller = "replaceWithoutMerge"
            )
            return true
        }
        // 当前有数据 -> 做字段merge
        @Suppress("UNCHECKED_CAST")
        if (isDataChanged(newData = data as T, cachedData = existing as T)) {
            // When isDataChanged reports a difference, the entry is rewritten with its old
            // timestamp, so its age does not restart, and listeners are notified.
            saveToCache(
                serialNumber = serialNumber,
                value = existing,
                timestamp = checkNotNull(entry?.timestamp),
                caller = "mergeFields"
            )
            return true
        }
        Logger.warning("$tag submit data for [$serialNumber], but nothing changed with the cache.")
        return false
    }

    abstract fun isDataChanged(newData: T, cachedData: T): Boolean

    abstract suspend fun fetchFromSource(device: DeviceModel2): T?

    /**
     * 同一序列号同时只允许一个 job 拉取；缓存可用时直接返回，否则拉取后写入缓存
     */
    suspend fun getDataPerDevice(
        device: DeviceModel2,
        forceRefresh: Boolean
    ): Any? {
        val serialNumber = device.serialNumber
        // The coroutine's own Job is the lock owner, so a second call from the same coroutine
        // passes acquireJob at once.
        val currentJob = coroutineContext.job
        // 1. 确认自己是唯一可执行 fetch 的 job
        acquireJob(currentJob, serialNumber)

        // 2. 无论成功 / 失败 / cancel，都清理 pending
        currentJob.invokeOnCompletion { clearPendingJob(serialNumber, currentJob, it) }

        // double check cache
        val (cached, stillCanUse) = checkFastCache(serialNumber, forceRefresh, "BlockDevice")
        if (cached != null && stillCanUse) return cached

        // fetch
        val raw = withContext(TAG) {
            fetchFromSource(device)
        }
        Logger.debug("$tag.fetch: $serialNumber, result: $raw.", tag = tag)
        // save - 缓存更新
        if (raw == null) throw FetchFailedException(serialNumber, tag)
        saveToCache(
            serialNumber,
            raw,
            caller = "getDataPerDevice"
        )
        return raw
    }

    /**
     * 整个数据源同时只允许一个 job 拉取；缓存可用时直接返回，否则拉取后写入缓存
     */
    suspend fun getDataPerSource(
        device: DeviceModel2,
        forceRefresh: Boolean
    ): Any? {
        val serialNumber = device.serialNumber
        val currentJob = coroutineContext.job
        // 1. 确认自己是唯一可执行 fetch 的 job
        acquireJob(currentJob, "only-one-job-running-per-data-src")

        // 2. 无论成功 / 失败 / cancel，都清理 pending
        currentJob.invokeOnCompletion { clearSourceJob(serialNumber, currentJob, it) }

        // double check cache
        val (cached, stillCanUse) = checkFastCache(serialNumber, forceRefresh, "BlockSource")
        if (cached != null && stillCanUse) return cached

        // fetch
        val raw = withContext(TAG) {
            fetchFromSource(device)
        }
        Logger.debug("$tag.fetch: $serialNumber, result: $raw.", tag = tag)
        // save - 缓存更新
        if (raw == null) throw FetchFailedException(serialNumber, tag)
        saveToCache(
            serialNumber,
            raw,
            caller = "getDataPerSource"
        )
        return raw
    }

    /**
     * Example: job A holds "SN1" and job B arrives, finds A active, joins it, sleeps 10 ms and
     * loops. When A completes, its handler sets the slot to null, so B claims it under the lock
     * and returns. The second locked check stops two waiters that both saw a free slot from both
     * claiming it.
     */
    private suspend fun acquireJob(currentJob: Job, jobHast: String) {
        while (true) {
            var expected: Job?
            mutex.withLock {
                expected = pendingJobs[jobHast]
            }

            if (expected == currentJob) {
                return
            }

            if (expected != null && expected?.isActive == true) {
                expected?.join()
                delay(10)
                continue
            }

            mutex.withLock {
                val now = pendingJobs[jobHast]
                if (now == null || now.isCompleted) {
                    pendingJobs[jobHast] = currentJob
                    expected = currentJob
                }
            }
            if (expected == currentJob) {
                return
            }
        }
    }

    suspend fun getRawData(device: DeviceModel2, forceRefresh: Boolean = false): Any? {
        // This is a lock-free fast path; the per-device and per-source functions repeat the check
        // after waiting.
        val (cached, stillCanUse) = checkFastCache(device.serialNumber, forceRefresh, "FastCheck")
        if (cached != null && stillCanUse) return cached
        return when(fetchMode) {
            BlockKind.BlockDevice -> getDataPerDevice(device, forceRefresh)
            BlockKind.BlockSource -> getDataPerSource(device, forceRefresh)
        }
    }

    fun checkFastCache(
        serialNumber: String, forceRefresh: Boolean, reason: String
    ): Pair<Any?, Boolean> {
        val entry = cache.get(serialNumber)
        val stale = cache.isExpired(entry = entry)
        val cached: Any? = entry?.value
        // Example: forceRefresh false, a value present and not expired gives (value, true); any
        // other case gives (null, false), so cached may hold a value only when it can be used.
        if (!forceRefresh && cached != null && stale.not()) {
            return Pair(cached, true)
        }
        return Pair(null, false)
    }

    /**
     * 缓存可用时直接返回缓存条目，否则按 fetchMode 拉取后返回最新的缓存条目
     */
    suspend fun getCachedOrFetch(
        device: DeviceModel2,
        forceRefresh: Boolean
    ): CacheEntry? {
        val serialNumber = device.serialNumber
        val stored = cache.get(key = serialNumber)
        val stale = cache.isExpired(entry = stored)
        val hasData = stored?.value != null
        if (!forceRefresh && hasData && !stale) {
            return stored
        }
        when(fetchMode) {
            BlockKind.BlockDevice -> getDataPerDevice(device, forceRefresh)
            BlockKind.BlockSource -> getDataPerSource(device, forceRefresh)
        }
        // Reads the entry again after fetching so the caller gets the stored timestamp too; fetch
        // failures propagate as exceptions.
        return cache.get(key = serialNumber)
    }

    /**
     * Keeps the value readable through getCachedData but sets its timestamp to 0L, without
     * notifying listeners.
     */
    fun expireCacheEntry(serialNumber: String) {
        val stored = cache.get(key = serialNumber)
        cache.put(
            key = serialNumber,
            entry = CacheEntry(stored?.value, 0L)
        )
    }

    // job 结束后释放该序列号的占用，等待中的同序列号请求才能开始 fetch
    private fun clearPendingJob(serialNumber: String, currentJob: Job, e: Throwable?) {
        // Both handlers ignore the job and error arguments and free the slot unconditionally.
        pendingJobs[serialNumber] = null
    }

    private fun clearSourceJob(serialNumber: String, currentJob: Job, e: Throwable?) {
        pendingJobs["only-one-job-running-per-data-src"] = null
    }

    fun removeCacheEntry(serialNumber: String) {
        cache.remove(key = serialNumber)
    }

    protected fun notifyListeners(serialNumber: String, cacheEntry: CacheEntry?) {
        listeners.forEach { listener ->
            listener.save(serialNumber, cacheEntry)
        }
    }

    /**
     * 不做合并，直接保存整个数据；null 数据会被忽略
     */
    fun saveRaw(serialNumber: String, value: Any?) {
        // Unlike mergeIntoCache, this replaces the whole entry without comparing it to the cached
        // value.
        if (value == null) {
            return Logger.warning(
                "[$serialNumber] ${tag} ignore save null data to cache!"
            )
        }

        saveToCache(
            serialNumber = serialNumber,
            value = value,
            caller = "saveWithoutMerge"
        )
    }

    fun saveToCache(
        serialNumber: String,
        value: Any?,
        timestamp: Long = Clock.now(),
        caller: String
    ) {
        val cacheEntry = CacheEntry(value, timestamp)
        // The entry is stored before listeners run, so a listener reading the cache sees the new
        // entry.
        cache.put(key = serialNumber, entry = cacheEntry)
        notifyListeners(serialNumber, cacheEntry)
    }

}
