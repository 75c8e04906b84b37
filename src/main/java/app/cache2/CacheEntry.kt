package app.cache2

import kotlinx.coroutines.Job
import users.AuthToken

/**
 * Per-region state; credentials is the job recorded as holding the region.
 */
internal class CacheEntry(
    var credentials: Job? = null,
    var result: AuthToken? = null,
    var timestamp: Long = 0,
)
