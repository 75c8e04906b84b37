/*
 * Serves one of two cached lookups inside a coroutine, and which one depends on the constructor
 * used. One is a moment search stored in SessionRoutes.jobMap, which is guarded by
 * SessionRoutes.mutex. The other is the device list, stored under "dev-list" in a MemoryCache.
 * Each branch reads the cache, calls launchOnce with the caller's job and key, reads the cache
 * again, and only then fetches and stores a fresh result. Fields set by one constructor stay null
 * for the other, and invoke force-unwraps only the fields its branch needs.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.withLock

/**
 * Coroutine body that serves either a moment search or the device list from cache,
 * waits for a pending load of the same key and otherwise fetches and stores a fresh result.
 */
class CacheLookupCoroutine : suspend (CoroutineScope) -> Any? {
    /**
     * Chooses the branch in invoke. The search constructor sets 0 and the device-list constructor
     * sets 1, which invoke handles through its else branch.
     */
    private val variant: Int
    private val filter: MomentSearchFilter?
    private val cache: MemoryCache?
    private val forceRefresh: Boolean
    private val owner: RequestContext?
    private val source: (suspend () -> Any?)?

    constructor(
        cache: MemoryCache,
        forceRefresh: Boolean,
        owner: RequestContext,
        source: suspend () -> Any?
    ) {
        variant = 1
        this.cache = cache
        this.forceRefresh = forceRefresh
        this.owner = owner
        this.source = source
        this.filter = null
    }

    constructor(filter: MomentSearchFilter, forceRefresh: Boolean) {
        variant = 0
        this.filter = filter
        this.forceRefresh = forceRefresh
        this.cache = null
        this.owner = null
        this.source = null
    }

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (variant) {
            0 -> {
                val searchFilter = filter!!
                // The key embeds the filter's string form, so filters that render to the same text
                // share one cache entry.
                val cacheKey = "searchMoments:$searchFilter"
                if (!this.forceRefresh) {
                    // A hit needs the stored value to be a MomentSearchResult and its entry to be
                    // unexpired. Setting forceRefresh skips both cache checks.
                    val cached = SessionRoutes.mutex.withLock { SessionRoutes.jobMap[cacheKey]?.value }
                    if (cached is MomentSearchResult) {
                        val entry = SessionRoutes.mutex.withLock { SessionRoutes.jobMap[cacheKey] }
                        if (entry != null && !entry.isExpired()) {
                            return cached
                        }
                    }
                }
                // This call comes before any fetch. The second check below then returns a result
                // stored under the same key by that time, instead of searching again.
                SessionRoutes.launchOnce(scope.coroutineContext.job, cacheKey, false)
                if (!this.forceRefresh) {
                    val cached = SessionRoutes.mutex.withLock { SessionRoutes.jobMap[cacheKey]?.value }
                    if (cached is MomentSearchResult) {
                        val entry = SessionRoutes.mutex.withLock { SessionRoutes.jobMap[cacheKey] }
                        if (entry != null && !entry.isExpired()) {
                            return cached
                        }
                    }
                }
                val momentApi = SdkInitializer.instance.momentApi
                // Blank keywords and categories become null. For example, "  " becomes null and "
                // cat " becomes "cat".
                val keyword = searchFilter.keyword?.trim()?.takeIf { it.isNotEmpty() }
                val category = searchFilter.category?.trim()?.takeIf { it.isNotEmpty() }
                // Tags are trimmed and blanks dropped before the aj2 calls and the comma join. For
                // example, [" a ", "", "b"] becomes ["a", "b"].
                val trimmedTags = (searchFilter.tags ?: emptyList())
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                val joinedTags = aj2.c0(aj2.f0(trimmedTags)).joinToString(",")
                // When no usable tags remain, the join is empty and is sent as null rather than as
                // an empty string.
                val tags = if (joinedTags.isNotEmpty()) joinedTags else null
                val result = momentApi.searchMoments(
                    MomentQuery(
                        keyword = keyword,
                        category = category,
                        limit = searchFilter.limit,
                        cursor = searchFilter.cursor,
                        order = searchFilter.order,
                        tags = tags,
                        startTime = searchFilter.startTime,
                        endTime = searchFilter.endTime
                    )
                )
                // Stores the fresh result stamped with CacheClock.now(false) so later lookups can
                // judge its expiry. The write happens even when forceRefresh was set.
                SessionRoutes.mutex.withLock {
                    SessionRoutes.jobMap[cacheKey] = CacheEntry(CacheClock.now(false), result)
                }
                return result
            }
            else -> {
                val deviceCache = cache!!
                val fetch = source!!
                // This branch uses the fixed key "dev-list", so every caller of the same
                // MemoryCache shares one entry.
                val cached = deviceCache.getEntry("dev-list")
                val cachedValue = cached?.value
                // A hit needs a non-null value that passes isValid(forceRefresh). The value is
                // cast to DeviceListResponse and returned with the entry's own timestamp, tagged
                // MEMORY_CACHE.
                if (cached != null && cachedValue != null && cached.isValid(forceRefresh)) {
                    return CachedResult(cachedValue as DeviceListResponse, cached.timestamp, DataSource.MEMORY_CACHE)
                }
                // Same pattern as the search branch: after launchOnce, a valid entry stored in the
                // meantime is returned instead of fetching.
                deviceCache.launchOnce(scope.coroutineContext.job, "dev-list")
                val pending = deviceCache.getEntry("dev-list")
                val pendingValue = pending?.value
                if (pending != null && pendingValue != null && pending.isValid(forceRefresh)) {
                    return CachedResult(pendingValue as DeviceListResponse, pending.timestamp, DataSource.MEMORY_CACHE)
                }
                val newData = fetch()
                // The timestamp returned with the fresh data, which is tagged NETWORK, comes from
                // the stored entry rather than from the fetch.
                val stored = deviceCache.store(newData, "dev-list", forceRefresh, true)
                return CachedResult(newData, stored.timestamp, DataSource.NETWORK)
            }
        }
    }
}
