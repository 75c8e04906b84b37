package cache

import logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import time.Clock

/**
 * In-memory cache built on coroutines, with its entries guarded by a mutex.
 *
 * @param expireAfterMillis Expiration time of cached values; must not be less than [forceRefreshIntervalMillis].
 * @param forceRefreshIntervalMillis Force refresh interval; must not exceed [expireAfterMillis].
 * @param refreshPolicy Policy passed to the entries when deciding whether a cached value can be returned.
 * @param debugLogging Enables debug logging.
 */
class RealCache(
    private val useMonotonicClock: Boolean = false,
    private val expireAfterMillis: Long = 1000L,
    private val forceRefreshIntervalMillis: Long = 1000L,
    private val refreshPolicy: ((Any?, Any?) -> Boolean)? = null,
    private val debugLogging: Boolean = false
) {
    init {
        // Equal values pass, as with the defaults of 1000 each.
        require(expireAfterMillis >= forceRefreshIntervalMillis) {
            "expiredInTimeMillis($expireAfterMillis) should be grater than forceRefreshIntervalInMillis(" +
                    "$forceRefreshIntervalMillis)"
        }
    }

    private val mutex = Mutex()
    private val entries = mutableMapOf<String, CacheEntry>()

    /**
     * Clears all entries.
     */
    suspend fun clearAll() {
        mutex.withLock { entries.clear() }
    }

    /**
     * Creates a new CacheEntry.
     */
    private fun newEntry() = CacheEntry(
        maxAge = expireAfterMillis,
        idleTimeout = forceRefreshIntervalMillis,
        useMonotonicClock = useMonotonicClock
    )

    private fun currentTime() = Clock.currentTimeMillis(useMonotonicClock)

    /**
     * Retrieves data either from cache or executes the provided fetch operation if needed.
     * @param cacheKey Entry id.
     * @param force Whether a refresh is forced.
     * @param fetch Suspend function that retrieves data.
     * @param transform Function applied to a cached value before it is returned.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> getOrFetch(
        cacheKey: String,
        force: Boolean,
        fetch: suspend () -> T,
        transform: (T) -> T
    ): SourcedValue<T> {
        var cachedEntry = getEntry(cacheKey)
        var snapshot = cachedEntry?.value as T?
        val prefix = if (debugLogging) "${cacheKey}_${currentTime() % 1000}" else cacheKey
        logEntry("$prefix.cache1", cachedEntry, force)
        // A cached value is returned only when shouldEvict is true for it. Otherwise the call goes
        // on to claim the key and fetch.
        if (snapshot != null && cachedEntry!!.shouldEvict(force, refreshPolicy)) {
            return SourcedValue(transform(snapshot), cachedEntry!!.createdAt, CacheType.MEMORY_CACHE)
        }
        // Register the current job for this key before fetching, so that concurrent callers wait for it.
        putEntry(currentCoroutineContext().job, cacheKey)
        // Checks again after claiming, because a job this call waited for may have stored a fresh
        // value already.
        cachedEntry = getEntry(cacheKey)
        snapshot = cachedEntry?.value as T?
        logEntry("$prefix.cache2", cachedEntry, force)
        if (snapshot != null && cachedEntry!!.shouldEvict(force, refreshPolicy)) {
            val owner = currentCoroutineContext().job
            mutex.withLock { cachedEntry.takeIf { it.source == owner }?.source = null }
            return SourcedValue(transform(snapshot), cachedEntry!!.createdAt, CacheType.MEMORY_CACHE)
        }
        // Fetch runs outside the mutex, so other keys stay usable while it is in flight.
        snapshot = try {
            fetch()
        } catch (e: Throwable) {
            val owner = currentCoroutineContext().job
            mutex.withLock { entries[cacheKey]?.takeIf { it.source == owner }?.source = null }
            throw e
        }
        cachedEntry = updateEntry(snapshot, cacheKey, force)
        logEntry("$prefix.cache3", cachedEntry, force)
        return SourcedValue(snapshot, cachedEntry.createdAt, CacheType.NETWORK)
    }

    private suspend fun getEntry(cacheKey: String): CacheEntry? = mutex.withLock { entries[cacheKey] }

    fun peekValue(cacheKey: String): Any? = entries[cacheKey]?.value

    /**
     * Preventive check if the current value is generating by the same job. If it's locked by another job it should wait
     * and repeat the process until the value is fetched by the current job or it's no longer in progress.
     */
    private suspend fun putEntry(source: Job, cacheKey: String) {
        var currentSource: Job?
        do {
            currentSource = mutex.withLock { entries[cacheKey]?.source }
            // The key is already claimed by this job, so a second call in the same job does not
            // wait on itself.
            if (currentSource == source) return
            val job = currentSource
            if (job != null && job.isActive) {
                // Waits for the owning job to finish, then pauses 10 ms before reading the owner
                // again.
                job.join()
                delay(10)
            } else {
                currentSource = mutex.withLock {
                    val entry = entries.getOrPut(cacheKey) { newEntry() }
                    val entrySource = entry.source
                    // Another job claimed the key between the two locked sections. Returning the
                    // stale owner keeps the loop going.
                    if (entrySource != null && !entrySource.isCompleted) {
                        currentSource
                    } else {
                        entry.source = source
                        source
                    }
                }
            }
        } while (currentSource != source)
    }

    private fun logEntry(prefix: String, entry: CacheEntry?, force: Boolean) {
        if (debugLogging) {
            val shouldEvict = entry?.shouldEvict(force, refreshPolicy)
            Logger.debug("$prefix: snapshot:${entry?.value}, updatedRecently:$shouldEvict")
            Logger.debug(
                "$prefix: ts:${entry?.createdAt}, expired:${entry?.isExpired()}, refreshTs:${entry?.lastAccess}," +
                        " refreshed:${entry?.isRecentlyAccessed()}"
            )
        }

    }

    internal suspend fun updateEntry(value: Any?, cacheKey: String, force: Boolean, createdAt: Long? = null): CacheEntry {
        return mutex.withLock {
            val entry = entries.getOrPut(cacheKey) { newEntry() }.apply {
                this.value = value
                this.createdAt = createdAt ?: currentTime()
                // lastAccess is set only on a forced update or the entry's first write.
                if (force || lastAccess == 0L) this.lastAccess = currentTime()
                // Clearing the source releases the key for jobs waiting in putEntry.
                this.source = null
            }
            entry
        }
    }

}
