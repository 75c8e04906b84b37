/*
 * Under the registry mutex, reconciles stored event batches against the current user id. Known
 * batches are skipped, other users' batches are deleted, and new matching ones are marked known
 * and dispatched. Without an id, nothing is removed or dispatched and idMissing is set. Any
 * exception inside is swallowed by runCatching.
 */
package unnamed

import kotlinx.coroutines.sync.withLock

internal class CacheSyncJob(private val owner: NodeRegistry) {

    suspend fun run(scope: CoroutineScopeHolder) {

        owner.mutex.withLock {
            runCatching {
                val lock = owner.lock

                val uid: String? = try {
                    // A provider that throws is treated the same as an id that is not set.
                    owner.idProvider.invoke()
                } catch (_: Throwable) {
                    null
                }
                var uidMissing = false

                val batches = owner.store.getAll()
                val batchesToNotify = ArrayList<EventBatch>()

                // Skip known batches, keep those matching the current id and remove the rest
                for (batch in batches) {

                    // knownIds is guarded by owner.lock apart from the mutex, and the continue
                    // inside try still runs the finally that unlocks.
                    lock.lock()
                    try {
                        if (owner.knownIds.contains(batch.id)) {
                            continue
                        }
                    } finally {
                        lock.unlock()
                    }

                    if (uid == null) {
                        // UID is not yet set
                        uidMissing = true
                        continue
                    }

                    if (batch.userId != uid) {
                        owner.store.remove(batch.id)
                        continue
                    }

                    batchesToNotify.add(batch)
                }

                owner.idMissing = uidMissing

                if (batchesToNotify.isNotEmpty()) {
                    // Marking the ids known before dispatch makes later runs skip these batches.
                    lock.lock()
                    try {
                        for (batch in batchesToNotify) {
                            owner.knownIds.add(batch.id)
                        }
                    } finally {
                        lock.unlock()
                    }

                    val processed = if (batchesToNotify.isEmpty()) {
                        batchesToNotify
                    } else {
                        // If processing throws, the unprocessed batches are dispatched, and a null
                        // result also falls back to them at dispatch.
                        runCatching { BatchProcessor.process(batchesToNotify) }.getOrDefault(batchesToNotify)
                    }

                    owner.dispatcher.dispatch(processed ?: batchesToNotify)
                }
            }
        }
    }
}
