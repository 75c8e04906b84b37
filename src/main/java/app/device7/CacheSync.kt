/*
 * Two save listeners, one on each cache, tie the caches together, and each listener compares
 * timestamps before acting. An entry missing on the other side counts as timestamp 0. A local save
 * touches upstream only by expiring its entry, while an upstream save is rebuilt and written
 * locally.
 */
package app.device7

/**
 * Links this cache with [upstream]: a newer local snapshot expires the upstream entry,
 * and a newer upstream snapshot is rebuilt with [buildSnapshotData] and saved here.
 */
fun BaseDataSource<*>.syncSnapshots(
    upstream: BaseDataSource<*>,
    buildSnapshotData: (serialNumber: String, snapshot: CacheEntry) -> Any
) {
    addListener(object : CacheWriter {
        override
        fun save(
            serialNumber: String,
            snapshot: CacheEntry
        ) {
            val snapshotTimestamp = snapshot.timestamp

            val cached = upstream.getCacheEntry(serialNumber)
            val cachedTimestamp = cached?.timestamp ?: 0L
            // An equal timestamp counts as not newer, so a local save at 100 leaves an upstream
            // entry at 100 in place.
            if (snapshotTimestamp <= cachedTimestamp) {
                return
            }

            upstream.expireCacheEntry(serialNumber)
        }
    })

    upstream.addListener(object : CacheWriter {
        override
        fun save(
            serialNumber: String,
            snapshot: CacheEntry
        ) {
            val snapshotTimestamp = snapshot.timestamp

            val cached = getCacheEntry(serialNumber)
            val cachedTimestamp = cached?.timestamp ?: 0L
            // Ties pass here, unlike the local listener: upstream 100 over local 100 still
            // rebuilds and overwrites the local entry.
            if (cachedTimestamp > snapshotTimestamp) {
                return
            }

            val data = buildSnapshotData(serialNumber, snapshot)

            saveToCache(
                serialNumber = serialNumber,
                value = data,
                timestamp = snapshot.timestamp,
                caller = "${upstream::class.simpleName}.onCachedValueChanged"
            )
        }
    })
}
