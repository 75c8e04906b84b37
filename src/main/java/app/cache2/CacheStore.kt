package app.cache2

/** The region entries RegionCache keeps, keyed by region; RegionCache guards them with its lock. */
internal object CacheStore {
    private val entries = HashMap<String, CacheEntry>()

    fun map(): MutableMap<String, CacheEntry> = entries
}
