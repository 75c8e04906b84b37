/*
 * Keeps the media sources in one list guarded by a lock, where the last element counts as the
 * current source. initialize fills the list once from a supplied builder. selectNextSource moves
 * the selector's pick to the end and counts retries until the list is exhausted. release
 * disconnects everything and clears the initialized flag, so the next initialize rebuilds the
 * list.
 */
package app.live

import app.player2.MediaSource
import logging.TagLogger
import selection.SourceSelector
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class SourceManager {

    val logger = TagLogger("SourceManager")
    val lock = ReentrantLock()
    var initialized = false

    val sources: MutableList<MediaSource> = mutableListOf()
    var retryIndex = 0

    suspend fun disconnectAll() {
        // The list is copied under the lock so the suspending disconnect calls run without holding
        // it. A failure on one source is logged and does not stop the others.
        lock.withLock { sources.toList() }.forEachIndexed { i, source ->
            try {
                logger.info("Sources[$i]: ${source.priority} disconnecting...")
                source.disconnect()
            } catch (err: Exception) {
                logger.error("Sources[$i]: ${source.priority} catch exception on disconnect: ${err.stackTraceToString()}")
            }
        }
    }

    /** Disconnects every source and forgets them, so the next live start builds the list anew. */
    suspend fun release() {
        disconnectAll()
        lock.withLock {
            sources.clear()
            initialized = false
        }
    }

    fun currentSource(): MediaSource? {
        return lock.withLock { sources.lastOrNull() }
    }

    fun selectNextSource(): MediaSource? {
        lock.withLock {
            // With three sources, the first two calls return a source and the third reaches 3,
            // resets the count and returns null. With one source, the first call already returns
            // null.
            retryIndex++
            if(retryIndex >= sources.size) {
                // every source has been tried, start counting again
                logger.info("All sources have been tried, no more source to reconnect.")
                retryIndex = 0
                return null
            } else {
                //select new source to try
                val source = SourceSelector.select(sources)
                // If the selector returns null, the order is unchanged and the previous current
                // source is returned again.
                if(source != null) {
                    // The chosen source is moved to the end of the list, so it becomes the current
                    // source.
                    sources.remove(source)
                    sources.add(source)
                }
                sources.forEachIndexed { i, source ->
                    logger.info("Sources[$i]: ${source::class.simpleName}, priority=${source.priority}")
                }
                return sources.lastOrNull()
            }
        }
    }

    fun initialize(buildSourceList: () -> List<MediaSource>): MediaSource? {
        lock.withLock {
            // The builder runs only on the first call; later calls just return the current source
            // until release clears the flag.
            if (!initialized) {
                sources.addAll(buildSourceList())
                initialized = true
                logger.info("SourceManager has been initialized.")
            }
            // Print priority assignments
            sources.forEachIndexed { i, source ->
                logger.info("Sources[$i]: ${source::class.simpleName}, priority=${source.priority}")
            }
            // This is null when the builder produced no sources.
            return sources.lastOrNull()
        }
    }
}
