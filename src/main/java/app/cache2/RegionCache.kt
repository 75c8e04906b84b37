/*
 * Resolves an A4xToken for a region and caches it per region in the shared CacheStore map, with
 * every map access done under one mutex. resolveRegion first checks the cache. It then waits in
 * refreshEntry until the current coroutine job holds the region's entry, so concurrent callers for
 * one region fetch in turn. After waiting it checks the cache again, and only then calls the user
 * API, stores the token and releases its hold. The map is emptied on logout through the registry
 * and on onDispose.
 */
package app.cache2

import app.auth.CacheClearable
import app.auth.CacheRegistry
import app.auth.LoginStateKey
import app.device3.DeviceInfo
import sdk.SdkCore
import time.Clock
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import users.A4xToken

object RegionCache : CacheClearable {
    private val lock = Mutex()

    init {
        // Registering lets a logout empty the shared map through clearCache(reason).
        CacheRegistry.register(SdkCore.repository, this)
    }

    fun clearCache() = CacheStore.map().clear()

    override fun clearCache(reason: LoginStateKey.LogoutReason) {
        clearCache()
    }

    fun onDispose() {
        clearCache()
    }

    suspend fun resolveRegion(region: String?, refresh: Boolean, useCache: Boolean): A4xToken {
        var region = region

        // With no region given, the logged-in user's region is used, and ap-southeast-1 becomes
        // cn-north-1 only when the device locale contains "cn".
        if (region.isNullOrEmpty()) {
            region = SdkCore.repository.profileService.requireUserInfoOrThrow("No logged in user information found!").region
            if (region.lowercase() == "ap-southeast-1"
                && DeviceInfo.locale.lowercase().contains("cn")
            ) {
                region = "cn-north-1"
            }
        }


        lock.withLock {
            CacheStore.map()[region]?.let { cached ->
                val result = cached.result
                // Reused when useCache is false, or when refresh is false and the entry is under
                // 1000 ms old; e.g. timestamp 5000 and now 5800 gives 800, so the token is
                // returned.
                if (result != null && (!useCache || (!refresh && Clock.now() - cached.timestamp < 1000))) {
                    return result
                }
            }
        }

        val job = currentCoroutineContext().job

        refreshEntry(job,region)

        lock.withLock {
            CacheStore.map()[region]?.let { cached ->
                val result = cached.result
                // While this job waited, another holder may have stored a token that passes the
                // same test; this job then releases its hold and returns that token.
                if (result != null && (!useCache || (!refresh && Clock.now() - cached.timestamp < 1000))) {
                    if (cached.holder == job) cached.holder = null
                    return result
                }
            }
        }

        val result = try {
            // A region containing a hyphen goes as the first argument and any other value as the
            // second; e.g. "cn-north-1" is passed first.
            SdkCore.serviceHub.userApi.getA4xToken(if (region.contains("-")) region else null,
                if (!region.contains("-")) region else null, refresh)
        } catch (e: Throwable) {
            // Releasing the hold on failure lets waiting jobs claim the entry before the error is
            // rethrown.
            lock.withLock { CacheStore.map()[region]?.takeIf { it.holder == job }?.holder = null }
            throw e
        }

        lock.withLock {
            CacheStore.map().apply {
                val cache = getOrPut(region) { CacheEntry() }
                cache.result = result
                if (cache.holder == job) cache.holder = null
                // Only refreshed fetches set the timestamp, so the 1000 ms reuse window is
                // measured from the last refresh.
                if (refresh) {
                    cache.timestamp = Clock.now()
                }
                set(region, cache)
            }
        }

        return result
    }

    // Waits until the region's entry is held by the given job, claiming it once no live job holds it.
    private suspend fun refreshEntry(job: Job?, region: String) {
        var holderJob: Job?
        while (true) {
            lock.withLock { holderJob = CacheStore.map()[region]?.holder }
            if (holderJob == job) {
                break
            } else if (holderJob != null && holderJob!!.isActive) {
                // Waits for the live holder to finish, then pauses 10 ms before the next check.
                holderJob!!.join()
                delay(10)
            } else {
                lock.withLock {
                    CacheStore.map().apply {
                        // Claimed only when no live job holds the entry (a holder that completed leaves it free too).
                        if (get(region)?.holder?.isActive != true) {
                            val entry = get(region) ?: CacheEntry()
                            entry.holder = job
                            this[region] = entry
                            holderJob = job
                        }
                    }
                }
                // Another caller may have claimed the entry first, and then the loop waits again.
                if (holderJob == job) {
                    break
                }
            }
        }
    }

}
