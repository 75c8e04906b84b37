package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Drains frames from [queue] and forwards them to [session], pacing them by their timestamps.
 */
class PacedDrainCoroutine(
    private val lock: ReentrantLock,
    private val session: MediaSourceSession,
    private val sourceState: CameraState,
    private val queue: FrameQueue
) : suspend (CoroutineScope2) -> Unit {

    override suspend fun invoke(scope: CoroutineScope2) {
        var lastForwardMs = RandomIdGenerator.nowMillis(true)
        var lastPts = 0L

        while (scope.unwrapOneResult()) {
            // Pop next frame from scheduler
            val frame = lock.withLock {
                // Only the pop holds the lock. The waits below run outside it, so pacing never
                // blocks whoever fills the queue.
                if (!queue.isEmpty()) queue.frames.removeFirst() else null
            }
            if (frame == null) {
                // Drain done when provider finished and queue empty
                if (sourceState.finished && lock.withLock { queue.isEmpty() }) {
                    Logger.getGlobalTag().launchJob { session.finish() }
                    return
                }
                delay(10L)
                continue
            }

            // The first frame that is forwarded moves Buffering to Streaming.
            if (session.state == PlayerState3.Buffering) {
                session.updateState(PlayerState3.Streaming)
            }

            // PAUSE: stop consuming but keep timestamps
            while (session.state == PlayerState3.Paused) {
                delay(10L)
            }

            // Pace frames based on PTS delta vs wall clock, waiting at most 500 ms
            val targetElapsed = frame.timestamp - lastPts
            // Suppose timestamps are 40 ms apart and 15 ms have passed since the last forward,
            // giving a 25 ms wait. A wait of zero or less, or of 500 ms or more, is skipped, so a
            // large timestamp jump is forwarded at once.
            val nowElapsed = RandomIdGenerator.nowMillis(true) - lastForwardMs
            val wait = targetElapsed - nowElapsed
            if (wait in 1L until 500L) {
                delay(wait)
            }

            // Forward the frame
            lastForwardMs = RandomIdGenerator.nowMillis(true)
            MediaSourceSession.forwardAfterQueue(session, frame)
            lastPts = frame.timestamp
        }
    }
}
