/*
 * Pairs a nullable value with a timestamp and its source CacheType.
 */
package cache

class SourcedValue<T>(
    val value: T?,
    val timestamp: Long,
    val source: CacheType
)
