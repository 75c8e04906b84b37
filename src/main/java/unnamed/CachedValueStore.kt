/*
 * Holds one cached value for a device, together with fetch and write timestamps, high-water marks
 * for version and time, and a set of listeners guarded by a mutex. loadIfStale serves the value
 * while it is within ttlMillis and otherwise runs StoreFetchTask on the IO dispatcher. saveValue
 * writes through the loader, notifies listeners and can persist the value, while updateValue
 * applies an incoming value only when it differs. Listeners are notified asynchronously with
 * coroutines in the notify scope. Two stores are equal when their type, label and ttlMillis match.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

abstract class CachedValueStore(
    val type: CacheKind,
    val loader: BufferPoolBuilder,
    val ttlMillis: Long?,
    val label: String
) {
    var lastWriteAt: Long = 0
    var lastFetchedAt: Long = 0
    var value: Any? = null
    var maxAge: Long = 0
    /**
     * Starting at Int.MIN_VALUE means the first version seen always passes isVersionCurrent and
     * always raises the mark.
     */
    var latestVersion: Int = Int.MIN_VALUE
    var cacheKey: String? = null
    var latestTime: Long = Long.MIN_VALUE

    /**
     * The insertion-ordered set ignores duplicate listeners; add, remove and clear lock the mutex,
     * and notifyListeners copies the set before iterating.
     */
    val listeners = LinkedHashSet<DevicePropertyChangeNotifier>()
    val mutex = Mutex()

    suspend fun addListener(listener: DevicePropertyChangeNotifier) {
        mutex.withLock {
            listeners.add(listener)
        }
    }

    abstract fun fetch(json: EncodeInput): Any?

    final override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CachedValueStore) {
            return false
        }
        // Value and listeners are ignored, so two stores with the same type, label and ttl
        // collapse to one entry in a set.
        return type == other.type && label == other.label && ttlMillis == other.ttlMillis
    }

    final override fun hashCode(): Int {
        // The hash combines the same three fields as equals so that the two stay consistent.
        val result = (type.hashCode() * 31 + label.hashCode()) * 31
        return result + (ttlMillis?.hashCode() ?: 0)
    }

    open fun encoder(): (Any?) -> Any? = BoundFunction(this, 14)

    // Returns the cached value while it is younger than ttlMillis, otherwise reloads it first.
    suspend fun loadIfStale(): Any? {
        val current = this.value
        if (current != null) {
            val ttl = this.ttlMillis
            // With ttl 5000 and lastFetchedAt 10000, a call at 14000 returns the cached value and
            // a call at 15000 reloads it. A null ttl or a null value always reloads.
            if (ttl != null && Clock3.currentTime(true) - lastFetchedAt < ttl) {
                return current
            }
        }
        val device = loader.resolveDevice(loader.deviceId)
        val stores = setOf(this)
        val requestedAt = Clock3.currentTime(false)
        // The result of withContext is not used; the method returns whatever value holds once the
        // task finishes.
        withContext(Dispatchers.IO, StoreFetchTask(device, stores, requestedAt, null))
        // The ttl window starts when the reload finishes, not when it was requested.
        lastFetchedAt = Clock3.currentTime(true)
        return this.value
    }

    suspend fun encodeValue(): (Any?) -> Any? {
        // The call only refreshes the value; the returned encoder is built over this instance.
        loadIfStale()
        return try {
            encoder()
        } catch (e: Exception) {
            val obj = type.name
            LogHelper.error(6, null, label + " failed to encode " + obj + ", error:" + e, null)
            // A failure while building the encoder is logged and replaced by a fallback function
            // instead of being thrown.
            ConstantFunction(21)
        }
    }

    open fun valuesDiffer(a: Any?, b: Any?): Boolean = a != b

    /**
     * An equal version also counts as current.
     */
    open fun isVersionCurrent(version: Int): Boolean = version >= latestVersion

    /**
     * With the default false, saveValue always assigns the new value; a subclass that returns true
     * keeps the existing value.
     */
    open fun canReplace(newVal: Any?, existing: Any?): Boolean = false

    // Notifies each listener of a snapshot of the current listener set.
    fun notifyListeners() {
        for (listener in listeners.toSet()) {
            // Each launch runs on its own, so this method returns without waiting for any
            // listener.
            AppScopes.notifyScope.launch(block = ListenerNotifyTask(listener, this, null, 7))
        }
    }

    open suspend fun clearListeners() {
        mutex.withLock {
            listeners.clear()
        }
    }

    fun updateLatestVersion(version: Int) {
        if (version > latestVersion) {
            latestVersion = version
        }
    }

    fun updateLatestTime(time: Long) {
        if (time > latestTime) {
            latestTime = time
        }
    }

    /**
     * The default does nothing; subclasses can override it to store the value.
     */
    open suspend fun persist(
        data: Any?,
        key: String?,
        timestamp: Long
    ) {
    }

    suspend fun saveValue(data: Any?): Boolean {
        if (!canReplace(data, this.value)) {
            this.value = data
        }
        val now = Clock3.currentTime(true)
        lastWriteAt = now
        try {
            loader.write(loader.resolveDevice(loader.deviceId), setOf(this))
            notifyListeners()
            // Persisting needs a positive maxAge, and it is skipped if another saveValue changed
            // lastWriteAt during the suspending write.
            if (maxAge > 0 && lastWriteAt == now) {
                persist(data, this.cacheKey, now)
            }
            return true
        } catch (e: Exception) {
            LogHelper.warnLazy { "saveValue failed: " + e }
            // Failures are rethrown after logging, so the Boolean result is only ever true.
            throw e
        }
    }

    fun updateValue(data: Any?) {
        if (data != null) {
            val current = this.value
            // Equal values give false, a null current value gives true, and otherwise valuesDiffer
            // decides; a null data value is ignored entirely.
            val changed = if (current == data) false else if (current == null) true else valuesDiffer(current, data)
            if (changed) {
                val existing = this.value
                if (existing == null || !canReplace(data, existing)) {
                    this.value = data
                }
                lastFetchedAt = Clock3.currentTime(true)
                notifyListeners()
            }
        }
    }

    suspend fun removeListener(listener: DevicePropertyChangeNotifier) {
        mutex.withLock {
            listeners.remove(listener)
        }
    }
}
