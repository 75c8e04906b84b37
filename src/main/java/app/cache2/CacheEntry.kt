package app.cache2

import kotlinx.coroutines.Job
import users.A4xToken

/**
 * Per-region state; holder is the job recorded as holding the region.
 */
internal class CacheEntry(
    var holder: Job? = null,
    var result: A4xToken? = null,
    var timestamp: Long = 0,
)
