package util

/**
 * A map whose readers always see a whole snapshot; each write replaces the snapshot under a lock.
 */
class SnapshotMap<K, V> {
    @Volatile
    private var snapshot: Map<K, V> = emptyMap()

    val values: Collection<V> get() = snapshot.values

    operator fun get(key: K): V? = snapshot[key]

    @Synchronized
    operator fun set(key: K, value: V) {
        snapshot = snapshot + (key to value)
    }

    fun toMap(): Map<K, V> = snapshot
}
