/*
 * Keeps one cache entry per serial number in a concurrent map, and reports the age limit given at
 * construction.
 */
package app.device7

import java.util.concurrent.ConcurrentHashMap

public class SnapshotCache(
    private val timestamp: Long?,
    private val snapshots: ConcurrentHashMap<String, CacheEntry> = ConcurrentHashMap(),
) : CacheStore {
  /**
   * Returns the constructor's timestamp unchanged, including null.
   */
  public override fun getMaxAgeMillis(): Long? = timestamp

  public override fun remove(serialNumber: String) {
    snapshots.remove(serialNumber)
  }

  public override fun clear() {
    snapshots.clear()
  }

  public override operator fun get(serialNumber: String): CacheEntry? = snapshots[serialNumber]

  /**
   * A later put for the same serial number replaces the earlier entry.
   */
  public override fun put(serialNumber: String, snapshot: CacheEntry) {
    snapshots[serialNumber] = snapshot
  }
}
