/*
 * Listener that copies an updated entry into a CachedDataSource unless that source already holds a
 * newer entry for the key. The entry is converted through valueFactory, and the write is tagged
 * with the listener's class name.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class CachedValueUpdater implements Listener {

	public final CachedDataSource cache;
	public final CachedDataSource listener;
	public final Function2 valueFactory;

	public CachedValueUpdater(CachedDataSource cache, CachedDataSource listener, Function2 valueFactory) {
		this.cache = cache;
		this.valueFactory = valueFactory;
		this.listener = listener;
	}

	@Override
	public final void onValueUpdated(String cacheKey, CacheEntry3 cacheEntry) {
		cacheKey.getClass();
		long timestamp = cacheEntry.timestamp;
		CacheEntry3 existingEntry = this.cache.cache.get(cacheKey);
		// A missing entry counts as timestamp 0. Equal timestamps still overwrite: existing 100
		// against incoming 100 proceeds, while 101 against 100 returns.
		if ((existingEntry != null ? existingEntry.timestamp : 0L) > timestamp) {
			return;
		}
		Object transformedValue = this.valueFactory.invoke(cacheKey, cacheEntry);
		String className = ClassRefs.forClass(this.listener.getClass()).getSimpleName();
		this.cache.putAndNotify(cacheEntry.timestamp, transformedValue, cacheKey, Diagnostics.concat(className, ".onCachedValueChanged"));
	}
}
