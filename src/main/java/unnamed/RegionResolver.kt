/*
 * Resolves credentials for a region. An empty region falls back to the logged-in user's region, a
 * cached entry is returned when the flags allow, and otherwise CredentialFetcher runs on the
 * background dispatcher. The object registers itself as a camera event listener when first loaded.
 * A credentials change and clearCache both empty the shared CredentialCache. The mutex is held
 * only while the cache entry is read, not during the fetch.
 */
package unnamed

import java.util.Locale

object RegionResolver : CameraEventListener {

    val mutex = SuspendLock()
    val semaphore = RequestLimiter(2)

    init {
        CameraListenerRegistry.register(AppContext.session, this)
    }

    override fun onCredentialsChanged(event: CameraEvent) {
        CredentialCache.entries.clear()
    }

    override fun clearCache() {
        CredentialCache.entries.clear()
    }

    suspend fun resolveRegion(
        region: String?,
        forceRefresh: Boolean,
        skipCache: Boolean
    ): RegionCredentials? {
        // With no region given, a logged-in user is required, and requireUser is called with a
        // message for when there is none.
        val finalRegion = if (region.isNullOrEmpty()) {
            var userRegion = (AppContext.session.accounts as AccountManager)
                .requireUser("No logged in user information found!").region

            // A user in ap-southeast-1 whose default locale string contains cn is moved to
            // cn-north-1. For example, language zh and country CN build zh-cn.
            if (userRegion.lowercase() == "ap-southeast-1") {
                val locale = (
                    Locale.getDefault().language.lowercase(Locale.ROOT) +
                        "-" +
                        Locale.getDefault().country.uppercase(Locale.ROOT)
                    ).lowercase(Locale.ROOT)

                if (StringUtils.contains(locale, "cn", false)) {
                    userRegion = "cn-north-1"
                }
            }

            userRegion
        } else {
            region
        }

        getCachedCredentials(finalRegion, forceRefresh, skipCache)?.let { cachedCredentials ->
            return cachedCredentials
        }

        return CoroutineLauncher.runOn(AppDispatchers.background) {
            CredentialFetcher.fetch(finalRegion, forceRefresh, skipCache)
        }
    }

    suspend fun getCachedCredentials(
        region: String,
        forceRefresh: Boolean,
        skipCache: Boolean
    ): RegionCredentials? {
        mutex.lock()
        val credentials: RegionCredentials?
        val cachedAt: Long?
        try {
            val cached = CredentialCache.entries[region]
            credentials = cached?.credentials
            cachedAt = cached?.cachedAt
        } finally {
            mutex.unlock(null)
        }
        if (credentials != null) {
            // Without skipCache, any cached credentials are returned whatever their age. With
            // skipCache, forceRefresh or a missing timestamp rejects them.
            if (skipCache) {
                if (forceRefresh || cachedAt == null) {
                    return null
                }
                // Only entries younger than one second are used here.
                if (AppClock.now(true) - cachedAt >= 1000L) {
                    return null
                }
            }
            return credentials
        }
        return null
    }
}
