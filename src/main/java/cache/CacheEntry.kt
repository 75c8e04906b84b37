package cache

import kotlinx.coroutines.Job
import time.Clock

/**
 * Single cache entry with two tracked timestamps.
 *
 * @property value The cached value, or null if empty.
 * @property createdAt Timestamp checked against [maxAge].
 * @property lastAccess Timestamp checked against [idleTimeout].
 * @property source Object attached to the entry.
 * @property maxAge Maximum age before considered expired (ms).
 * @property idleTimeout Window within which [lastAccess] counts as recent (ms).
 * @property useMonotonicClock Selects the clock used for timestamps.
 */
internal class CacheEntry(
    var value: Any? = null,
    var createdAt: Long = 0,
    var lastAccess: Long = 0,
    var source: Job? = null,
    private val maxAge: Long = 1000L,
    private val idleTimeout: Long = 1000L,
    private val useMonotonicClock: Boolean = false
) {
    /**
     * Whether [lastAccess] is set and lies within [idleTimeout] of the current time.
     *
     * @return `true` if the entry was touched within the idle threshold.
     */
    fun isRecentlyAccessed(): Boolean
    {
        // Zero or negative means never touched, so an unset entry is never recent.
        if (lastAccess <= 0) return false

        val idle = Clock.now(useMonotonicClock) - lastAccess
        // The comparison is strict. With idleTimeout 1000, an access exactly 1000 ms ago is not
        // recent.
        return idle < idleTimeout
    }

    /**
     * Check with optional recency requirement and custom expiry predicate.
     *
     * @param recentlyAccessedFirst If true, entries not accessed within the idle
     *        threshold yield `false`.
     * @param isExpired Optional predicate override. Receives (value, createdAt) and
     *        returns `true` if the entry is expired. When provided, the built-in
     *        [isExpired] is bypassed entirely.
     * @return `true` if a value is present, the recency requirement holds and the
     *         entry is not expired.
     */
    fun shouldEvict(
        recentlyAccessedFirst: Boolean,
        isExpired: ((value: Any, createdAt: Long) -> Boolean)?
    ): Boolean {
        // Empty entries return false before any predicate runs, so a caller's predicate is never
        // handed null.
        if (value == null) return false

        // An entry with no recorded access never counts as recent, so this requirement rejects it.
        if (recentlyAccessedFirst && !isRecentlyAccessed()) return false

        // A supplied predicate replaces isExpired() entirely. Negating it means true marks a
        // present, unexpired entry.
        return !(isExpired?.invoke(value!!, createdAt) ?: this.isExpired())
    }

    /**
     * Whether this entry is considered expired.
     *
     * ## Expiration Rules
     * - **Value empty**: expired (null)
     * - **Never stored** (createdAt not set): not expired by age
     * - **MaxAge exceeded**: expired (age > maxAge)
     *
     * @return `true` if the value is expired.
     */
    fun isExpired(): Boolean
    {
        // Empty value
        if (value == null)
        {
            return true
        }

        // Never stored: no age to compare
        if (createdAt <= 0)
        {
            return false
        }

        // Age exceeded: elapsed time since createdAt is compared against maxAge.
        val age = Clock.now(useMonotonicClock) - createdAt
        // The comparison is strict. With maxAge 1000, an entry aged exactly 1000 ms is not
        // expired.
        if (age > maxAge)
        {
            return true
        }

        return false
    }
}
