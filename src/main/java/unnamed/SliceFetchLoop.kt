/*
 * Drains a copy of the slice list in order and throttles whenever the output queue holds 200
 * items. For each slice it collects a Scope, built from either the cached file path or the slice,
 * into a LoopStep. The LoopStep receives the shared lock, the output queue, the reference time and
 * a results list that persists across slices. The loop ends when the copy is empty or the scope is
 * inactive.
 */
package unnamed

import java.io.File
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Takes the slices off a queue one by one. While [channel] holds 200 or more items it
 * waits, then collects the slice from the local cache if present, else from the slice itself.
 */
internal class SliceFetchLoop(
    private val cachedItem: List<CloudObject>,
    private val lock: ReentrantLock,
    private val mediaSource: MediaSourceSession,
    private val rStatus: l1a,
    private val channel: FrameQueue<*>,
    private val referenceTime: Long
) {
    /** Sets [rStatus] once the queue is empty or the scope is no longer active. */
    suspend operator fun invoke(scope: CoroutineScope) {
        val collected = ArrayList<Any?>()
        // A fresh queue is filled so the constructor list itself is not consumed.
        val queue: FrameQueue<CloudObject> = FrameQueue()

        cachedItem.forEach { queue.add(it) }

        while (true) {
            val slice = if (!queue.isEmpty()) queue.items.removeFirst() else null
            if (slice != null) {
                // Reads the queue size under the same lock handed to LoopStep and polls every 100
                // ms until it drops below 200.
                while (true) {
                    lock.lock()
                    var resultItemCount: Int
                    try {
                        resultItemCount = channel.items.size
                    } finally {
                        lock.unlock()
                    }
                    if (resultItemCount < 200) break
                    delay(100L)
                }
                val startTime = slice.startTime
                val tint = mediaSource.config
                val remote = slice.remoteFile()
                val path = pab.v(
                    Diagnostics.concat(
                        remote.folder,
                        "/",
                        remote.fileName()
                    ),
                    "/",
                    File.separator,
                    false
                )

                val destPathAndCacheName = FileSystemUtils.resolve(tint.cachedItems as String, path)
                // An existing cache file is bound by its path; otherwise the slice itself is bound
                // with the extra argument 18.
                val scopeOp = if (CaptureSessionUtils.exists(destPathAndCacheName)) {
                    Scope(BindRequest(path, tint, null), 2)
                } else {
                    Scope(BindRequest(slice, tint, null, 18), 2)
                }
                scopeOp.collect(
                    LoopStep(
                        scope,
                        startTime,
                        referenceTime,
                        collected,
                        lock,
                        mediaSource,
                        channel
                    )
                )
            }
            // Cancellation is checked only after a slice finishes, and an empty list sets the flag
            // on the first pass.
            if (!scope.isActive || slice == null) {
                rStatus.g = true
                LogHelper.info(
                    LogHelper.VERBOSE_INSTANCE,
                    "No Slices are available anymore.",
                    scope::class.simpleName,
                    2
                )
                return
            }
        }
    }
}
