/*
 * Keeps telemetry events in an in-memory queue and uploads them in batches that share one key. It
 * tracks how many events of each batch id are still unsent, so that batchSender and
 * evictionCallback hear about a batch once all of its events are sent or discarded. enqueue puts
 * events at the queue head and calls requestDrain, which launches drainLoop only when no loop is
 * marked running. drainLoop calls sendPending until no new request arrives or a send fails. The
 * ReentrantLock guards the queue, both maps and the two flags, while the mutex serializes
 * sendPending and clearQueue.
 */
package unnamed

import com.melsatra.sdk.http.NVHttpResponseException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class TelemetryUploader(
    private val httpApi: PeerConnectionHelper,
    private val telemetryStore: TelemetryStore,
    private val backoffClock: BackoffClock,
    private val coroutineScope: CoroutineScope,
    private val batchSender: BatchSender,
    private val keyProvider: KeyProvider,
    private val evictionCallback: ListCallback,
) {
    private val retryPolicy = RetryPolicy2
    private val smallBatchSize = 10
    private val maxBatchSize = 50
    /**
     * The number of entries is the number of retries, so with three delays an upload is tried at
     * most four times.
     */
    private val retryDelays = TelemetryDefaults.retryDelays
    /**
     * When true, sendPending stops with false if keyProvider returns null or throws.
     */
    private val keyRequired = true
    private val lock = ReentrantLock()
    private val queue = ArrayDeque<QueuedEvent>()
    private val mutex = Mutex()
    /**
     * Maps each event id to the batch id whose pending count it belongs to.
     */
    private val keyById = LinkedHashMap<String, String>()
    /**
     * Holds, for each batch id, the number of events not yet sent or discarded; when it reaches
     * zero the batch is removed and reported.
     */
    private val pendingCountByKey = LinkedHashMap<String, Int>()
    /**
     * Set by every requestDrain so that a running drainLoop makes one more pass.
     */
    private var kickRequested = false
    private var running = false

    init {
        telemetryStore.flush()
    }

    /**
     * 入队事件批次（同 id 的批次只保留最后一个），放到队列头部，并请求发送。
     */
    fun enqueue(events: List<EventBatch>) {
        if (events.isEmpty()) {
            return
        }
        // Removing the id before putting it keeps only the last batch with that id, at the
        // position of its last occurrence; [A1, B, A2] becomes B, A2.
        val merged = LinkedHashMap<String, EventBatch>()
        for (batch in events) {
            merged.remove(batch.id)
            merged[batch.id] = batch
        }
        lock.withLock {
            for (batch in merged.values) {
                for (event in batch.events) {
                    keyById[event.id] = batch.id
                }
                // Counts add to any pending count already held for the same batch id.
                pendingCountByKey[batch.id] = (pendingCountByKey[batch.id] ?: 0) + batch.events.size
            }
            // Iterating in reverse with addFirst puts the new events ahead of older ones while
            // keeping their order; batches B(b1, b2) and A(a1) give a queue starting b1, b2, a1.
            for (batch in merged.values.toList().asReversed()) {
                for (event in batch.events.asReversed()) {
                    queue.addFirst(QueuedEvent(event, batch.key))
                }
            }
        }
        // Called after the lock is released.
        requestDrain()
    }

    /**
     * 发送队列内数据。
     * 每一批的 Item limit 为 50。
     */
    suspend fun sendPending(): Boolean =
        mutex.withLock {
            // 仅在队列已发送完时为 true
            var result = false
            while (true) {
                val key =
                    try {
                        keyProvider.invoke()
                    } catch (_: Throwable) {
                        null
                    }
                // A missing key ends the pass with false, so drainLoop stops until the next
                // request.
                if (keyRequired && key == null) {
                    break
                }
                val finished = LinkedHashSet<String>()
                val batch = lock.withLock { takeBatch(key, finished) }
                // These batch ids lost their last pending events to key mismatch in takeBatch, so
                // they are reported before any upload.
                for (id in finished) {
                    batchSender.remove(id)
                    lock.withLock { pendingCountByKey.remove(id) }
                    evictionCallback.invoke(id)
                }
                // No event matches the current key, so the queue counts as drained and the result
                // is true.
                if (batch == null) {
                    result = true
                    break
                }
                val events = batch.map { it.event }
                // takeBatch only groups events with an equal key, so the first event's key holds
                // for the whole batch.
                val key2 = batch.first().key
                val ok =
                    try {
                        // Events missing from keyById are appended as a new batch whose id is the
                        // first such event's id. They are counted under that id only if the append
                        // succeeds.
                        val toSend = lock.withLock { events.filter { !keyById.containsKey(it.id) } }
                        if (toSend.isNotEmpty()) {
                            val cid = toSend.first().id
                            val appended =
                                try {
                                    batchSender.append(
                                        EventBatch(
                                            RandomIdGenerator.nextId(true),
                                            cid,
                                            key2,
                                            toSend
                                        )
                                    )
                                } catch (e: CancellationException) {
                                    throw e
                                } catch (throwable: Throwable) {
                                    LogHelper.warn(
                                        "Telemetry journal append threw: " + throwable.message,
                                        2,
                                        "Telemetry",
                                        null
                                    )
                                    false
                                }
                            if (appended) {
                                lock.withLock {
                                    for (event in toSend) keyById[event.id] = cid
                                    pendingCountByKey[cid] = (pendingCountByKey[cid] ?: 0) + toSend.size
                                }
                            }
                        }
                        sendWithRetry(events, key2)
                    } catch (e: UploadAbortedException) {
                        requeueFirst(batch)
                        break
                    } catch (throwable: Throwable) {
                        requeueFirst(batch)
                        throw throwable
                    }
                // Retries ran out, so the batch is requeued and draining stops.
                if (!ok) {
                    requeueFirst(batch)
                    break
                }
                // 已发送的事件：计数归零的批次 id 需要通知
                val completed =
                    lock.withLock {
                        val ids = ArrayList<String>()
                        for (event in events) {
                            val cid = keyById[event.id]
                            if (cid != null) {
                                ids.add(cid)
                            }
                        }
                        val done = LinkedHashSet<String>()
                        for (cid in ids) {
                            // A missing count is treated as one, so it drops to zero and the batch
                            // completes. Each sent event lowers its batch's count by one, so a
                            // batch with 3 pending and 2 sent keeps 1.
                            val next = (pendingCountByKey[cid] ?: 1) - 1
                            pendingCountByKey[cid] = next
                            if (next <= 0) {
                                done.add(cid)
                            }
                        }
                        // Removing the mappings keeps these events from being counted again.
                        for (event in events) {
                            keyById.remove(event.id)
                        }
                        done
                    }
                for (id in completed) {
                    batchSender.remove(id)
                    lock.withLock { pendingCountByKey.remove(id) }
                    evictionCallback.invoke(id)
                }
            }
            result
        }

    fun flushStore() {
        lock.withLock { telemetryStore.flush() }
    }

    /**
     * Returns the number of queued events dropped. batchSender and evictionCallback are not told.
     * The mutex keeps this from running in the middle of sendPending.
     */
    suspend fun clearQueue(): Int =
        mutex.withLock {
            lock.withLock {
                val size = queue.size
                queue.clear()
                keyById.clear()
                pendingCountByKey.clear()
                size
            }
        }

    /**
     * 是否应该启动一次“持续拉空队列”的发送任务。
     */
    fun requestDrain() {
        // With an inactive scope no loop is launched and the request is not recorded.
        if (!coroutineScope.isActive) return
        val shouldStart =
            lock.withLock {
                kickRequested = true
                val start = !running
                running = true
                start
            }
        if (shouldStart) {
            coroutineScope.launch { drainLoop() }
        }
    }

    /**
     * 持续发送，直到没有新的触发请求或发送失败。
     */
    private suspend fun drainLoop() {
        while (true) {
            val shouldContinue =
                lock.withLock {
                    // running is cleared in the same locked step that sees no request, so a
                    // requestDrain arriving afterwards launches a new loop.
                    if (!kickRequested) {
                        running = false
                        return@withLock false
                    } else {
                        kickRequested = false
                        return@withLock true
                    }
                }
            if (!shouldContinue) {
                return
            }
            val sent =
                try {
                    sendPending()
                } catch (throwable: Throwable) {
                    // running is reset before rethrowing so a later requestDrain can start a fresh
                    // loop.
                    lock.withLock {
                        running = false
                    }
                    throw throwable
                }
            if (!sent) {
                break
            }
        }
        lock.withLock {
            running = false
        }
    }

    /**
     * 有限重试，可重试错误按 retryDelays 回退，不可重试错误丢弃此批。
     */
    suspend fun sendWithRetry(
        events: List<TelemetryEvent>,
        key: String
    ): Boolean {
        // Counts retries already made and indexes retryDelays.
        var attempt = 0
        while (true) {
            try {
                httpApi.uploadTelemetry(events, key)
                flushStore()
                return true
            } catch (e: UploadAbortedException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (throwable: Throwable) {
                val failure = classify(throwable)
                when (failure) {
                    is PermanentFailure -> {
                        flushStore()
                        LogHelper.warn(
                            "Drop telemetry batch(${events.size}), reason: ${failure.reason}",
                            2,
                            "Telemetry",
                            null
                        )
                        // A permanent failure returns true, so the caller treats the batch as done
                        // and drops it.
                        return true
                    }

                    is RetryableFailure -> {
                        // With three delays, failures after waits of retryDelays[0] through [2]
                        // lead to a fourth failure that returns false.
                        if (attempt >= retryDelays.size) {
                            LogHelper.warn(
                                "Telemetry batch retry exhausted(${events.size}), reason: ${failure.reason}",
                                2,
                                "Telemetry",
                                null
                            )
                            return false
                        }
                        val delayMs = retryDelays[attempt]
                        backoffClock.delay(delayMs)
                        attempt += 1
                    }
                }
            }
        }
    }

    /**
     * 将发送失败的事件按原顺序放回队列头部。
     */
    fun requeueFirst(batch: ArrayList<QueuedEvent>) {
        // Adding the batch in reverse at the head restores its original order ahead of newer
        // events.
        lock.withLock {
            for (event in batch.asReversed()) {
                queue.addFirst(event)
            }
        }
    }

    /**
     * 取出最多 maxBatchSize 个 key 相同的事件，其余事件留在队列中。
     * key 不同的事件被丢弃，计数归零的批次 id 放入 finished。
     */
    private fun takeBatch(key: String?, finished: MutableSet<String>): ArrayList<QueuedEvent>? {
        // Must be called while holding lock. It walks the whole queue once and rebuilds it.
        if (queue.isEmpty()) {
            return null
        }
        val batch = ArrayList<QueuedEvent>(minOf(maxBatchSize, queue.size))
        val remaining = ArrayDeque<QueuedEvent>(queue.size)
        val staleIds = ArrayList<String>()
        while (queue.isNotEmpty()) {
            val event = queue.removeFirst()
            // A non-null key drops events of any other key and lowers their batch counts. With a
            // null key nothing is dropped.
            if (key != null && event.key != key) {
                staleIds.add(event.event.id)
                continue
            }
            // Example: key K with 60 K events and 5 J events gives a batch of 50 K events, leaves
            // 10 K queued and discards the 5 J events.
            if (batch.size < maxBatchSize && event.key == key) {
                batch.add(event)
            } else {
                remaining.addLast(event)
            }
        }
        // Leftover events go back in their original order into the now-empty queue.
        queue.addAll(remaining)
        for (id in staleIds) {
            // Events with no mapping are skipped and change no count.
            val cid = keyById.remove(id) ?: continue
            val next = (pendingCountByKey[cid] ?: 1) - 1
            pendingCountByKey[cid] = next
            if (next <= 0) {
                finished.add(cid)
            }
        }
        return if (batch.isEmpty()) null else batch
    }

    /**
     * Network unavailability is checked first, before any type test, so it is always retryable.
     * HTTP statuses from m9a are retryable only when listed in RetryPolicy2.retryableStatusCodes.
     */
    private fun classify(e: Throwable): TelemetryUploadFailure {
        if (JsonErrorHelper.isNetworkUnavailable(e)) {
            return RetryableFailure("network_unavailable")
        }
        when (e) {
            is SocketTimeoutException -> return RetryableFailure("socket_timeout")
            is ns2 -> return RetryableFailure("connect_timeout")
            is p96 -> return RetryableFailure("request_timeout")
            is m9a -> {
                val code = e.g.g().g
                return if (RetryPolicy2.retryableStatusCodes.contains(code)) {
                    RetryableFailure("http_$code")
                } else {
                    PermanentFailure("http_$code")
                }
            }

            is NVHttpResponseException ->
                return PermanentFailure("http_${e.g.a}")

            else -> {
                // Any unrecognized exception is permanent and is labelled with its simple class
                // name.
                return PermanentFailure("unknown_${e::class.simpleName ?: "error"}")
            }
        }
    }
}
