package app.device7

import app.value.convert.toJsonElement
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import logging.Logger
import time.Clock

/**
 * A cached device property. Each [StoredValue] holds the latest value of one
 * [DevicePropertyKey], the time of the last read through [ioHandler], and a set of
 * [DeviceInfoFetcher]s that are notified whenever the value changes.
 *
 * Values pushed with a version ([setVersion]) are only taken when their version is newer
 * than the last one seen.
 *
 * @property key Property key for this stored value
 * @property ioHandler Handler for reading and writing device state
 * @property ttlMillis Time-to-live in milliseconds; null means the value is read again on every refresh
 * @property value The initial cached value
 */
abstract class StoredValue<T>(
    val key: DevicePropertyKey,
    protected val ioHandler: DeviceModelSource,
    val ttlMillis: Long?,
    value: T? = null,
    val serialNumber: String = ioHandler.serialNumber
) {
    var value: T? = value
        protected set

    // time of the last read through the handler or of the last value update
    var lastFetchedAt = 0L
        private set

    /**
     * Compares two non-null values; true when they differ.
     */
    protected open fun valuesNotEqual(currentValue: T?, newValue: T?): Boolean {
        return currentValue != newValue
    }

    /**
     * True when the current value is kept instead of being replaced by the new one.
     */
    protected open fun keepExisting(newValue: T?, currentValue: T?): Boolean {
        return false
    }

    /* VERSION CONTROL */

    private val pendingTasks: MutableSet<DeviceInfoFetcher> = java.util.concurrent.CopyOnWriteArraySet()
    private val lock = Mutex()

    // the version of the last value passed to setVersion
    var version = 0L
        private set
    var latestTimestamp = Long.MIN_VALUE
        private set
    private var minimumRevision = Int.MIN_VALUE
    /**
     * Built once at construction, so it keeps the initial field values and does not follow later
     * changes.
     */
    private val description = "dsp:$minimumRevision, uts:$lastFetchedAt, rts:$latestTimestamp"
    var lastWrittenAt = 0L
        private set
    // the last value passed to setVersion
    var newVersion: Any? = null
        private set

    /**
     * Called after a successful write while a version is known and no newer write has started.
     */
    protected open suspend fun writeSuspend(newValue: Any?, newVersion: Any?, newTimestamp: Long) {}

    /**
     * Writes this value into a JSON object.
     */
    protected open fun mergeRule(): JsonObjectBuilder.() -> Unit = { writeField() }

    /**
     * Checks a revision against the minimum one
     */
    open fun isAtLeastMinimum(serial: Int): Boolean {
        return serial >= minimumRevision
    }

    internal suspend fun addPendingTask(fetcher: DeviceInfoFetcher) {
        // Unlocked in finally so cancellation or an error cannot leave the non-reentrant Mutex
        // held.
        lock.lock()
        try {
            pendingTasks += fetcher
        } finally {
            lock.unlock()
        }
    }

    internal suspend fun removePendingTask(fetcher: DeviceInfoFetcher) {
        lock.lock()
        try {
            pendingTasks -= fetcher
        } finally {
            lock.unlock()
        }
    }

    /**
     * Notifies all pending tasks, each in its own coroutine
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun notifyTasks() {
        // Iterates a copy, because the lock is not held here and tasks may be added or removed
        // meanwhile (the set itself is copy-on-write, so the copy is taken safely).
        for (pendingTask in pendingTasks.toSet()) {
            // Launched in GlobalScope, so the caller does not wait and a failing fetcher does not
            // stop the others from being launched.
            GlobalScope.launch {
                pendingTask.fetchDetails(this@StoredValue)
            }
        }
    }

    open suspend fun clearPending() {
        lock.lock()
        try {
            pendingTasks.clear()
        } finally {
            lock.unlock()
        }
    }

    protected val currentValue get() = value

    /**
     * Returns the cached value while it is younger than [ttlMillis]; otherwise reads it again
     * through the handler and returns the up-to-date value.
     */
    suspend fun refresh(): Any? {
        val cached = value
        // A null value or a null ttlMillis always forces a read. With ttlMillis 1000 and
        // lastFetchedAt 5000, a call at 5800 returns the cache and a call at 6000 reads again.
        if (cached != null && ttlMillis != null && Clock.now() - lastFetchedAt < ttlMillis) {
            return cached
        }
        ioHandler.fetchStatus(this)
        // Set after every read, even when the read leaves the value unchanged.
        lastFetchedAt = Clock.now()
        return value
    }

    /**
     * Called after a failed write while a version is known and no newer write has started.
     */
    protected open suspend fun emptyWrite(newValue: Any?, newVersion: Any?, newTimestamp: Long) {}

    /**
     * The minimum only ever rises; lower revisions are ignored.
     */
    fun raiseMinimum(serial: Int) {
        if (serial > minimumRevision) {
            minimumRevision = serial
        }
    }

    fun raiseLatest(timestamp: Long) {
        if (timestamp > latestTimestamp) {
            latestTimestamp = timestamp
        }
    }

    fun updateValue(newValue: T?) {
        // Null values are ignored and notify no one.
        if (newValue != null && valuesDiffer(value, newValue)) {
            // A null cache is always filled; otherwise keepExisting decides, yet the fetch time
            // and notification still happen when the old value is kept.
            if (value == null || !keepExisting(newValue, value)) {
                value = newValue
            }
            lastFetchedAt = Clock.now()
            notifyTasks()
        }
    }

    fun setVersion(newValue: T?, newVersion: Long) {
        // Versions equal to or older than the current one are dropped. With version 5,
        // setVersion(x, 5) does nothing and setVersion(x, 6) is taken.
        if (version >= newVersion) return
        version = newVersion
        this.newVersion = newValue
        updateValue(newValue)
    }

    fun valuesDiffer(currValue: T?, newValue: T?): Boolean {
        if (currValue == newValue) return false
        if (currValue == null && newValue != null || currValue != null && newValue == null) {
            return true
        }
        // Reached only when both values are non-null.
        return valuesNotEqual(currValue, newValue)
    }

    private fun JsonObjectBuilder.emptyWriter() {
        // does nothing
    }

    suspend fun encodeOrFallback(): JsonObjectBuilder.() -> Unit {
        // refreshes the value to contain latest data
        refresh()
        return try {
            // Only reading the getter is guarded; exceptions thrown later while the returned
            // lambda runs are not caught here.
            mergeRule()
        } catch (cause: Exception) {
            Logger.warning("$serialNumber failed to encode ${key.name}, error:$cause")
            return { emptyWriter() }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoredValue<*>) return false
        // Equality ignores the cached value and version; hashCode uses the same three fields.
        return key == other.key && serialNumber == other.serialNumber && ttlMillis == other.ttlMillis
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + serialNumber.hashCode()
        result = 31 * result + (ttlMillis?.hashCode() ?: 0)
        return result
    }

    private fun writeErrorMessage(newValue: Any?, e: Exception): String {
        e.printStackTrace()
        return "[$serialNumber] Failed to write $key value from ${value} to $newValue. err: $e"
    }

    /**
     * Sets the new value in the cache, writes it through [DeviceModelSource.fetchInfo]
     * and notifies the pending tasks. Failures are logged and rethrown.
     *
     * @param newValue new value to write to the device
     */
    suspend fun writeValue(newValue: T?): Boolean {
        // The cache is updated before the write, so the new value stays cached even if fetchInfo
        // throws.
        if (!keepExisting(newValue, value)) {
            value = newValue
        }
        val timestamp = Clock.now()
        lastWrittenAt = timestamp
        return try {
            ioHandler.fetchInfo(this)
            notifyTasks()
            // only reported while no newer write has started
            if (version > 0 && lastWrittenAt == timestamp) {
                writeSuspend(newValue, newVersion, timestamp)
            }
            true
        } catch (e: Exception) {
            Logger.warningLazy { writeErrorMessage(newValue, e) }
            // Same check as on success: emptyWrite runs only for the latest write once a version
            // is known, and the exception is still rethrown.
            if (version > 0 && lastWrittenAt == timestamp) {
                emptyWrite(newValue, newVersion, timestamp)
            }
            throw e
        }
    }

    suspend fun loadValue(input: JsonElement): Any? {
        val finalValue = parseElement(input)
        return if (finalValue == null) {
            Logger.warningLazy { failureMessage() }
            // Parse failure returns false; write failures from writeValue propagate.
            false
        } else {
            // write the parsed value
            Logger.debugLazy { writeMessage(finalValue) }
            writeValue(finalValue)
        }
    }

    private fun failureMessage(): String {
        return "[$serialNumber] ${key.name} parseElement failed!"
    }

    private fun writeMessage(finalValue: Any?): String {
        return "[$serialNumber].${key.name}: value=$value => $finalValue"
    }

    /**
     * Parses a JSON element into a typed value.
     *
     * @param element JSON value to parse
     * @return Parsed value, or `null` for invalid input
     */
    protected abstract fun parseElement(element: JsonElement): T?

    private fun JsonObjectBuilder.writeField() {
        put(key.name, toJsonElement(this@StoredValue.currentValue))
    }
}
