/*
 * Keeps a lock-guarded map of PlaybackSessionTracker entries and a RecordingManager that finds
 * entries through getEntry. Construction launches a refresh in the supplied scope. Unless the
 * batch sender is BatchSenders.NONE, it also launches a queue clear. closeAll reports progress on
 * a snapshot of all trackers and then sends pending recordings.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class NodeRegistry(
    config: TelemetryStore,
    peerConnectionHelper: BackoffClock,
    preloadedScope: PeerConnectionHelper,
    private val scope: CoroutineScopeHolder,
    private val batchSender: BatchSender,
    private val keyProvider: KeyProvider
) {
    /**
     * Guards entries and pendingIds, which are read from callers and coroutines alike.
     */
    private val lock: ReentrantLock = ReentrantLock()
    private val entries: MutableMap<String, PlaybackSessionTracker> = mutableMapOf()
    private val recordingManager =
        run {
            val clock = peerConnectionHelper
            val connectionHelper = preloadedScope
            // The lambda looks up each key at call time, so the manager sees the current map
            // rather than a copy.
            RecordingManager(connectionHelper, config, clock, scope, batchSender, keyProvider) { getEntry(it) }
        }
    private val gate = GateLimiter(true)
    private val retryLimiter = RetryLimiter(0)

    private var closed = false

    private val mutex = Mutex()

    private val pendingIds = mutableSetOf<String>()

    init {
        if (batchSender !== BatchSenders.NONE) {
            scope.launch { recordingManager.clearQueue() }
        }

        // Both launches are fire-and-forget, and the constructor returns without waiting for
        // either.
        scope.launch { refreshAll() }
    }

    fun getEntry(key: String): PlaybackSessionTracker? = lock.withLock {
        entries[key]
    }

    suspend fun refreshAll() {
        // The mutex keeps refreshAll calls from overlapping. The ReentrantLock is taken inside it
        // only for the pendingIds update.
        mutex.withLock {
            lock.withLock {
                pendingIds.clear()
            }
            closed = false
            // failures of either step are swallowed
            runCatching {
                recordingManager.clearQueue()
                batchSender.flush()
            }
        }
    }

    companion object {
        @JvmStatic
        suspend fun closeAll(registry: NodeRegistry) {
            // Copying the values under the lock lets reportProgress run without holding it. An
            // exception from one tracker does not stop the others.
            val snapshot = registry.lock.withLock { registry.entries.values.toList() }
            snapshot.forEach { evictStale ->
                runCatching { evictStale.reportProgress() }
            }

            // This runs once every tracker has been tried, even if some reports failed.
            registry.recordingManager.sendPending()
        }
    }
}
