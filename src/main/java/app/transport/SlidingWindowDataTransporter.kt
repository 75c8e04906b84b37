package app.transport

import app.chunk.DataChunkHolder
import app.chunk.WindowSlot
import app.protocol.chunk.Chunk
import app.protocol.chunk.ChunkDelegate
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import logging.Logger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 데이터 신뢰성을 보장. 데이터 청크를 윈도우 사이즈 만큼 상대에 전송후 주기적으로 받았는지 확인 후 재전송
 */
class SlidingWindowDataTransporter(
    val chunkDelegate: ChunkDelegate,
    val retryDelay: Int,
    private val batchSize: Int,
) {
    /**
     * Receives both the outgoing chunk bytes and the merged payload once a window of incoming
     * chunks completes; a null sender silently drops both.
     */
    var sender: MessageListener? = null
    private val lock = ReentrantLock()
    /**
     * Outgoing chunk holders in send order, guarded by lock; the first five form the current send
     * window and are removed only once all of them are acknowledged.
     */
    private val pending = ArrayList<DataChunkHolder>()
    // 윈도우 크기 5
    private val window = ArrayList<WindowSlot>().apply { for (i in 0 until 5) add(WindowSlot(i)) }
    /**
     * Shared by the resend loop and the asynchronous packet writes in onChunkReceived.
     */
    private val scope = newFixedThreadPoolContext(10, "ReliableDataSenderThread")
    private var job: Job? = null
    /**
     * Incoming byte arrays waiting to reach batchSize; not guarded by lock.
     */
    private val buffer = ArrayList<ByteArray>()

    /**
     * Rebuilds the receive window with slots for sequences 0 to 4, so both sides must restart
     * numbering from zero after a reset.
     */
    fun reset() {
        Logger.debug("ReliableDataTransporter reset")
        job?.cancel()
        chunkDelegate.reset()
        lock.withLock { pending.clear() }
        window.clear()
        for (i in 0 until 5) window.add(WindowSlot(i))
        buffer.clear()
    }

    fun onChunkReceived(chunkData: ByteArray) {
        buffer.add(chunkData)

        // Example: with batchSize 20, arrays of 8 and 8 are held, and a third of 8 brings the
        // total to 24, so all three are concatenated into one message.
        if (buffer.sumOf { it.size } < batchSize) return
        val data = buffer.reduce { acc, next -> acc + next }
        buffer.clear()

        // 첫 바이트: -10 데이터 청크, -9 ack
        when (data[0].toInt()) {
            -10 -> {
                try {
                    val chunk = chunkDelegate.parse(data)

                    // Runs for every parsed chunk, even one outside the window, so repeated chunks
                    // are still answered.
                    GlobalScope.launch(scope) { sender?.write(chunk.toPacket()) }

                    // Returns early when the window did not slide, or when merge gives no complete
                    // data.
                    val chunks = acceptChunk(chunk) ?: return
                    val ackData = chunkDelegate.merge(chunks) ?: return

                    sender?.onReceive(ackData)
                } catch (e: Throwable) {
                    Logger.error("Failed to parse chunk data. cause: $e", tag = "SlidingWindowDataTransporter")
                }
            }
            -9 -> {
                try {
                    val chunks = lock.withLock {
                        pending.subList(0, minOf(5, pending.size)).toList()
                    }

                    // Holders are shared objects, so setting enabled here is seen by the running
                    // resend loop.
                    val acked = chunks.firstOrNull { chunkDelegate.isAck(it.dataChunk, data) }

                    if (acked != null) {
                        // A repeated ack for an already confirmed chunk returns without restarting
                        // the sender.
                        if (acked.enabled) return // 이미 확인된 청크
                        acked.enabled = true
                    }

                    // An empty or fully confirmed window is dropped from pending so the next five
                    // move up; otherwise the restart resends only the unconfirmed chunks.
                    if (chunks.isEmpty() || chunks.all { it.enabled }) {
                        lock.withLock {
                            pending.subList(0, minOf(5, pending.size)).clear()
                        }
                        launchSender()
                    } else {
                        launchSender()
                    }
                } catch (e: Throwable) {
                    Logger.error("Failed to parse chunk ack. cause: $e", tag = "SlidingWindowDataTransporter")
                }
            }
            else -> {
                Logger.warning("unknown chunk data.", tag = "SlidingWindowDataTransporter")
                return
            }
        }
    }

    fun send(data: ByteArray, sequence: Int) {
        val chunks = chunkDelegate.split(data, sequence)
        lock.withLock {
            for (chunk in chunks) pending.add(DataChunkHolder(chunk.type, chunk))
        }
        launchSender()
    }

    @OptIn(InternalCoroutinesApi::class)
    fun launchSender() {
        // Cancelling first keeps a single resend loop running.
        job?.cancel()
        job = GlobalScope.launch(scope) {
            // 작업 완료 시 job 참조 해제
            coroutineContext[Job]?.invokeOnCompletion(onCancelling = false) {
                if (job == coroutineContext) {
                    job = null
                }
            }
            try {
                // The snapshot is fixed for this job's lifetime; chunks added later wait for a new
                // launch.
                val chunks = lock.withLock {
                    pending.subList(0, minOf(5, pending.size)).toList()
                }

                while (true) {
                    // An empty snapshot makes all() true, so the loop ends at once.
                    if (chunks.all { it.enabled }) break

                    for (chunk in chunks.filter { !it.enabled }) {
                        sender?.write(chunk.dataChunk.toBytes())
                    }
                    delay(retryDelay.toLong())
                }
            } catch (e: Throwable) {
                Logger.error("chunkSenderJob run fail. cause: $e", tag = "SlidingWindowDataTransporter")
            }
        }
    }

    /**
     * Stores the chunk in the slot whose sequence equals chunk.type, then hands back the filled
     * run at the window's start.
     */
    fun acceptChunk(chunk: Chunk): List<Chunk>? {
        val ackedChunks = ArrayList<Chunk>()

        // 윈도우 슬라이딩 (시퀀스는 255에서 순환)
        if (window.any { it.sequence == chunk.type }) {
            window.first { it.sequence == chunk.type }.apply { this.chunk = chunk }

            // 윈도우에 저장된 청크 수집
            val ackData = window.takeWhile { it.chunk != null }.mapNotNull { it.chunk }

            val count = ackData.size
            if (count > 0) {
                ackedChunks.addAll(ackData)

                val lastIdx = window.last().sequence
                window.subList(0, count).clear()
                // Example: slots 0 to 4 with 0 and 1 filled give count 2 and lastIdx 4, so slots 5
                // and 6 are appended; from lastIdx 253 they would be 254 and 0.
                window.addAll(ArrayList<WindowSlot>(count).apply { for (i in 0 until count) add(WindowSlot((lastIdx + i + 1) % 255)) })
            }
        }
        // Null means the chunk fell outside the window or the first slot is still empty.
        return ackedChunks.ifEmpty { null }
    }
}
