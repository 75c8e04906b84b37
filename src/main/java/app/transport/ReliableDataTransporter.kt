/*
 * Runs a stop-and-wait link over the listener's writer. send hex-encodes the data, splits it into
 * DataChunks with rolling indices and queues them. startSending then rewrites the queue head every
 * sendDelay ms until onChunkReceived gets a matching 0xF8 frame, pops the head and restarts the
 * loop. On receipt, every valid 0xF9 frame is acknowledged and then passed to tryAssemble, which
 * grows receivedChunks until its byte count reaches totalSize. join and HexCodec.decode then
 * rebuild the message for listener.onReceive. The lock guards only chunkQueue.
 */
package app.transport

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import logging.Logger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 通讯协议的可靠传输层的实现
 *
 * 数据发送端：
 * 1. 数据经过hex编码后分割为数据块（每块大小为 chunkSize - 10），并加入发送队列
 * 2. 按照 sendDelay 周期重复发送队首的数据块
 * 3. 接收到与队首数据块相匹配的确认帧后，将其移出队列并继续发送下一个数据块
 *
 * 数据接收端：
 * 1. 解析数据帧并校验CRC，随后回复对应的确认帧
 * 2. 按照序号拼接数据块，全部接收后解码并传递给应用层
 */
class ReliableDataTransporter(
    private val allowTrailingData: Boolean = false,
    val sendDelay: Int = 200 //milliseconds
) {
    companion object ChunkAssembler {
        /**
         * 尝试拼接数据块
         *
         * @param buffer 未完全接收的数据块缓存
         * @return 如果数据不完整，则返回null；如果数据完全接收，则返回包含该数据的所有数据块
         */
        fun tryAssemble(chunk: DataChunk, buffer: MutableList<DataChunk>): List<DataChunk>? {
            val currentSize = buffer.sumOf { it.size }
            val last = buffer.lastOrNull()
            // 检测最后的数据块是否存在
            val currentIndex = last?.index
            Logger.info("Received data now buffer size: ${buffer.size}", tag = "ReliableDataTransporter")
            // 当前的已经组装的最后一个数据块序号是否与此次数据块包的序号相匹配，不匹配就忽略此次数据块
            if (currentIndex != null && (currentIndex + 1) % 255 != chunk.index) {
                // Indices wrap at 255, so after 254 the next expected index is 0. A chunk that is
                // not last + 1, such as a resent copy of the last one, is dropped and the buffer
                // stays untouched. An empty buffer accepts any index.
                Logger.debug("chunkIndex is not except: currentIndex: $currentIndex, chunkIndex: ${chunk.index}", tag = "ReliableDataTransporter")
                return null
            }

            val baseSize: Int
            val currentTotalSize: Int
            // A chunk whose totalSize differs from the last buffered one discards the partial
            // message and starts a new one. For example, if the buffer holds part of a 40-byte
            // message and a chunk says 60, only the new chunk remains.
            if (last != null && chunk.totalSize == last.totalSize) {
                baseSize = currentSize
                currentTotalSize = last.totalSize
            } else {
                // 旧数据已经无效，清空并重新接收
                buffer.clear()
                baseSize = 0
                currentTotalSize = chunk.totalSize
            }

            buffer.add(chunk)

            val accumulatedSize = baseSize + chunk.size
            Logger.debug("Received data from characteristic accumulatedSize: $accumulatedSize currentTotalSize: $currentTotalSize", tag = "ReliableDataTransporter")
            // Example: totalSize 100 sent as two chunks of 50. After the first, 50 < 100 and null
            // is returned. The second reaches 100, so both chunks are returned and the buffer is
            // left empty.
            if (accumulatedSize == currentTotalSize) {
                val newList = buffer.toList()
                buffer.clear()
                return newList
            }

            // An overshoot drops everything, including the chunk just added, and null is returned.
            if (accumulatedSize > currentTotalSize) {
                Logger.warning("accumulatedSize larger than total size!", tag = "ReliableDataTransporter")
                buffer.clear()
            }

            return null
        }

        /**
         * 将数据块按照偏移量拼接为一个完整数据
         */
        fun join(chunks: List<DataChunk>): ByteArray {
            // The array length comes from the first chunk's totalSize. A chunk whose offset plus
            // data length exceeds it makes copyInto throw.
            val byteArray = ByteArray(chunks.first().totalSize)
            for (chunk in chunks) {
                chunk.data.copyInto(byteArray, chunk.offset)
            }
            return byteArray
        }

        /**
         * Cuts src into consecutive pieces of chunkSize bytes, with the last one shorter: 25 bytes
         * with chunkSize 10 give 10, 10 and 5. An empty src gives an empty list. chunkSize must be
         * positive, or offset never advances.
         */
        fun split(src: ByteArray, chunkSize: Int): List<ByteArray> {
            val chunks = mutableListOf<ByteArray>()
            var offset = 0
            while (offset < src.size) {
                val currentChunkSize = minOf(chunkSize, src.size - offset)
                val chunk = src.sliceArray(offset until offset + currentChunkSize)
                chunks.add(chunk)
                offset += currentChunkSize
            }
            return chunks
        }
    }

    /**
     * 数据块发送队列
     */
    private val chunkQueue = ArrayDeque<DataChunk>()

    /**
     * 数据块发送队列操作锁
     */
    private val lock = ReentrantLock()

    /**
     * 接收缓存，用于存放未处理完全的数据
     */
    private val receivedChunks = mutableListOf<DataChunk>()

    /**
     * 数据块序号，循环递增
     */
    private var sendIndex = 0

    /**
     * 协程调度器（线程池）
     */
    private val scope = newFixedThreadPoolContext(10, "ReliableDataSenderThread")

    /**
     * 数据块发送协程
     */
    private var sendJob: Job? = null

    /**
     * Later acks find an empty queue and are ignored. Frames already written are not recalled.
     */
    fun reset() {
        Logger.debug("ReliableDataTransporter reset")
        sendIndex = 0

        sendJob?.cancel()

        lock.withLock {
            chunkQueue.clear()
        }

        receivedChunks.clear()
    }

    var listener: MessageListener? = null

    /**
     * 处理接收到的数据块
     */
    fun onChunkReceived(chunkData: ByteArray) {
        // 如果是数据包
        if (chunkData[0] == 0xF9.toByte()) {
            // The first-byte dispatch sits outside this try, so an empty chunkData throws to the
            // caller. Failures from here on, including exceptions from join or onReceive, are only
            // logged.
            try {
                val chunk = DataChunk.parse(chunkData, allowTrailingData)

                // 重复的数据包
                if (receivedChunks.contains(chunk)) {
                    Logger.debug("receivedChunkBuffer contains chunk: ${chunk.totalSize}} data: ${chunk.data.joinToString(",") { "0x" + it.toUByte().toString(16).padStart(2, '0') }}}", tag = "ReliableDataTransporter")
                }
                // Duplicates are acknowledged too. The sender repeats a chunk until its ack
                // arrives, so a lost ack would otherwise stall it. The write runs on the thread
                // pool and may finish after onReceive.
                GlobalScope.launch(scope) {
                    listener?.write(chunk.toAckFrame())
                }
                val chunks = tryAssemble(chunk, receivedChunks) ?: return

                if (chunks.isNotEmpty()) {
                    Logger.debug("The chunks has been assembled. total size: ${chunks.first().totalSize} chunks: ${chunks.size}", tag = "ReliableDataTransporter")
                    receivedChunks.removeAll(chunks)
                    // Offsets index the hex-encoded stream, so joining comes before decoding, and
                    // decoding halves the length.
                    val encodedData: ByteArray = join(chunks)
                    listener?.onReceive(HexCodec.decode(encodedData))
                }
            } catch (e: Throwable) {
                Logger.error("Failed to parse chunk data. cause: ${e.message}", tag = "ReliableDataTransporter")
            }
        } else if (chunkData[0] == 0xF8.toByte()) {
            try {
                // Only the queue head can be acknowledged. Acks for any other chunk, or acks
                // arriving when the queue is empty, change nothing.
                val ack = AckChunk.parse(chunkData)
                lock.withLock {
                    // 检查确认帧是否对发送队列中的帧流程存在确认
                    chunkQueue.firstOrNull()
                }?.let {
                    if (it.dataCrc == ack.dataCrc
                        && it.offset == ack.offset
                        && it.totalSize == ack.totalSize
                        && it.index == ack.index
                    ) {
                        lock.withLock {
                            chunkQueue.removeFirst()
                        }
                        // Restarting sends the next head at once instead of waiting out the
                        // current delay, and the loop ends by itself if the queue is now empty.
                        startSending()
                    }
                }
            } catch (e: Throwable) {
                Logger.error("Failed to parse chunk ack. cause: ${e.message}", tag = "ReliableDataTransporter")
            }
        } else {
            Logger.warning("unknown chunk data.", tag = "ReliableDataTransporter")
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    private fun startSending() {
        sendJob?.cancel()
        sendJob = GlobalScope.launch(scope) {
            coroutineContext[Job]?.invokeOnCompletion(onCancelling = false) {
                if (sendJob == coroutineContext) {
                    sendJob = null
                }
            }
            // With sendDelay 200, the head frame goes out at 0, 200, 400 ms and so on until an ack
            // removes it.
            while (isActive) {
                val firstOrNull = lock.withLock {
                    chunkQueue.firstOrNull()
                } ?: break
                listener?.write(firstOrNull.toFrame())
                delay(sendDelay.toLong())
            }
        }
    }

    /**
     * 数据发送接口：
     *
     * @param chunkSize 每帧的最大字节数（包含10字节消息头）
     */
    fun send(data: ByteArray, chunkSize: Int) {
        val encodedData = HexCodec.encode(data)
        // Each frame carries chunkSize - 10 payload bytes, so chunkSize must exceed 10. With 50
        // input bytes (100 encoded) and chunkSize 60, the result is two chunks of 50 at offsets 0
        // and 50, both with totalSize 100. size must fit one byte, and totalSize must fit 16 bits.
        val splitted = split(encodedData, chunkSize - 10)
        var offset = 0
        val chunks = splitted.map {
            val chunk = DataChunk(
                totalSize = encodedData.size,
                offset = offset,
                size = it.size,
                index = sendIndex,
                data = it
            )
            offset += it.size
            // sequence + 1
            sendIndex = (sendIndex + 1) % 255
            chunk
        }
        lock.withLock {
            chunks.forEach {
                chunkQueue.addLast(it)
            }
        }
        // If earlier chunks are still queued, the restart only resends the current head
        // immediately.
        startSending()
    }

}
