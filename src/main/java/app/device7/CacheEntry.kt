package app.device7

/**
 * Value and timestamp are fixed at construction. CacheStore treats a null value as already
 * expired.
 */
class CacheEntry(val value: Any?, val timestamp: Long)
