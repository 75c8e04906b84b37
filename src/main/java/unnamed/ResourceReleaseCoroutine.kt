/*
 * Runs one of ten small suspend tasks on an untyped receiver, with the integer label picking both
 * the task and the type the receiver is cast to. Labels cover starting a task, filling a read
 * buffer, awaiting signals or results, loading text, a one-time start, closing a camera session,
 * sending an encoded batch, and an idle timeout. Each branch returns Unit or the value its awaited
 * call produced. The one exception is the close branch, which returns null when the executor is
 * neither AutoCloseable nor an ExecutorService. The receiver must match the label's expected type,
 * or the cast throws.
 */
package unnamed

import android.util.Log
import java.io.EOFException
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.concurrent.withLock
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Suspend block that runs one of several small read, await and release tasks on [receiver],
 * chosen by [label].
 */
class ResourceReleaseCoroutine(
    private val label: Int,
    private val receiver: Any?,
    private val minBytes: Int = 0
) : suspend (CoroutineScope2) -> Any? {

    override suspend fun invoke(scope: CoroutineScope2): Any? {
        when (label) {
            0 -> {
                val task = receiver as PlaybackTask
                // Starts the task undispatched in a child scope tied to this continuation, so
                // invoke resumes only after that child completes.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val child = ScopedCoroutine(continuation.context, continuation)
                    startUndispatchedOrReturn(child, true, child) { task.start() }
                }
                return Unit
            }
            1 -> {
                val reader = receiver as ChunkReader
                val source = reader.source
                val buffer = reader.buffer
                // Starting at 0 lets the loop run while the buffer is short. If minBytes is 0 the
                // loop never runs, read stays 0, and the source is left open.
                var read = 0L
                // Keep reading until the buffer holds minBytes or the source is exhausted
                while (buffer.size < minBytes && read >= 0L) {
                    // Reset before each read so that an EOFException leaves -1 and ends the loop
                    // the same way a -1 return does.
                    read = -1L
                    try {
                        read = source.read(buffer, Long.MAX_VALUE)
                    } catch (e: EOFException) {
                        // end of stream leaves read at -1
                    }
                }
                // Only a final read of -1 closes the source, completes the reader and marks end of
                // stream. Stopping because the buffer reached minBytes leaves all three untouched.
                if (read == -1L) {
                    source.close()
                    reader.completion.complete()
                    reader.state = EndOfStream(null)
                }
                return Unit
            }
            2 -> {
                return (receiver as SignalHolder).signal.await()
            }
            3 -> {
                val task = receiver as TextLoadTask
                val text = task.textSource.load()
                if (text != null) {
                    TextTarget.set(0, task.view.target, text)
                }
                return Unit
            }
            4 -> {
                val starter = receiver as OneShotStarter
                var shouldStart = false
                // The check-and-set under the lock lets exactly one caller see started as false,
                // so start runs once even with concurrent callers. The call itself happens outside
                // the lock.
                starter.lock.withLock {
                    if (!starter.started) {
                        starter.started = true
                        shouldStart = true
                    }
                }
                if (shouldStart) {
                    OneShotStarter.start(starter)
                }
                return Unit
            }
            5 -> {
                return (receiver as SuspendBlock).invoke()
            }
            6 -> {
                return (receiver as PendingResult).await()
            }
            7 -> {
                val session = receiver as CameraSession
                if (CameraLog.isDebugEnabled("CXCP")) {
                    Log.d("CXCP", "Closing $session")
                }
                val holder = session.executorHolder
                // Skips an executor that was never created, so closing does not build one just to
                // shut it down.
                if (holder.lazyExecutor.isInitialized()) {
                    val executor = holder.executor()
                    if (executor is AutoCloseable) {
                        executor.close()
                    } else {
                        val service = executor as Any
                        if (service !is ExecutorService) {
                            TypeChecks.fail()
                            return null
                        }
                        // Shut the executor down and wait for it, keeping the interrupt status
                        if (service !== ForkJoinPool.commonPool()) {
                            var terminated = service.isTerminated
                            if (!terminated) {
                                service.shutdown()
                                var interrupted = false
                                // Waits until termination. The first interrupt escalates to
                                // shutdownNow, and later ones are ignored. The interrupt flag is
                                // restored once the wait is over.
                                while (!terminated) {
                                    try {
                                        terminated = service.awaitTermination(1L, TimeUnit.DAYS)
                                    } catch (e: InterruptedException) {
                                        if (!interrupted) {
                                            service.shutdownNow()
                                            interrupted = true
                                        }
                                    }
                                }
                                if (interrupted) {
                                    Thread.currentThread().interrupt()
                                }
                            }
                        }
                    }
                }
                val manager = session.surfaceManager.value
                // A second close while a stop is pending reuses the existing signal instead of
                // cancelling and releasing again. Both callers then wait on the same signal.
                val stopSignal = synchronized(manager.lock) {
                    val pending = manager.stopSignal
                    if (pending != null) {
                        if (CameraLog.isWarnEnabled()) {
                            Log.w("CXCP", "UseCaseSurfaceManager is already stopping!")
                        }
                        pending
                    } else {
                        manager.job?.cancel(null)
                        manager.surfaces.clear()
                        manager.activeConfig = null
                        val created = CompletionSignal()
                        manager.stopSignal = created
                        manager.releaseSurfaces()
                        created
                    }
                }
                // Awaited outside the lock, so releasing surfaces can complete the signal without
                // contending for it.
                stopSignal.await()
                return Unit
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val items = receiver as List<BatchItem>
                val encoded = items.map { Encoder.encode(it.payload()) }
                val request = BatchRequest(ArrayList(encoded), false, RequestDefaults.create())
                return BatchSender.send(request)
            }
            else -> {
                // After one second, the timer closes only if it is still open and its active count
                // is zero. The return inside the lock leaves invoke without calling onIdle.
                delay(1000L)
                val timer = receiver as IdleTimer
                synchronized(timer.lock) {
                    if (timer.closed || timer.activeCount != 0) {
                        return Unit
                    }
                    timer.pendingJob = null
                    timer.closed = true
                }
                (timer.onIdle as () -> Any?).invoke()
                return Unit
            }
        }
    }
}
