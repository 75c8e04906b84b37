package app.device7

import time.Clock

/**
 * Implementations decide keyed removal, lookup and storage; the shared expiry rule is based on
 * getMaxAgeMillis.
 */
interface CacheStore {
    // An entry with no value, or a store with no maximum age, counts as expired. Age is now minus
    // the timestamp, and reaching the limit already counts as expired: with a 1000 ms limit, an
    // age of 1000 gives true.
    fun isExpired(entry: CacheEntry?): Boolean {
        if (entry?.value == null) return true
        val maxAgeMillis = getMaxAgeMillis() ?: return true
        return Clock.now() - entry.timestamp >= maxAgeMillis
    }

    fun remove(key: String)

    fun getMaxAgeMillis(): Long?

    fun clear()

    fun get(key: String): CacheEntry?

    fun put(key: String, entry: CacheEntry)
}
