/*
 * Runs one of eight delayed or one-shot jobs picked by an integer id, casting a single untyped
 * target to the type that job expects. run dispatches on taskId. Every runner except the
 * connection timeout reads the shared duration field, each in its own way: as a delay, a timebase,
 * a report value, a query argument, a timestamp or a wait timeout. A target of the wrong type
 * fails the cast before any work starts.
 */
package unnamed

import android.util.Log
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TimedTaskCoroutine(
    private val taskId: Int,
    private var duration: Long,
    private val target: Any
) {

    /**
     * Any id outside 0..6, negatives included, falls through to the screen flash runner. Only the
     * platform callback yields a real value; the other branches give Unit.
     */
    suspend fun run(): Any? = when(taskId) {
        0 -> runCacheRequestTimeout(target as CacheRequest)
        1 -> runVideoFirstFrame(target as VideoPlayer)
        2 -> runConnectionTimeout(target as ConnectionSession)
        3 -> runGraphLockRestart(target as GraphLock)
        4 -> runCommunityReport(target as ArrayList<ParticipantQualityReport>)
        5 -> runPlatformCallback(target as String)
        6 -> runEventBusPing(target as EventBus)
        else -> runScreenFlash(target as ScreenFlashListener)
    }

    private suspend fun runCacheRequestTimeout(request: CacheRequest){
        // After duration milliseconds, the request's result is set to CacheResult(false, null).
        delay(duration.toDuration(DurationUnit.MILLISECONDS))

        request.result.set(CacheResult(false, null))
    }

    private suspend fun runVideoFirstFrame(player: VideoPlayer){
        player.prepare()

        // A nonzero duration sets the timebase to duration times 1000, so 40 becomes 40000. Zero
        // resets the stream instead.
        if(duration != 0L){
            player.frameTracker.reset()

            player.setState(PlayerState.Streaming)

            player.videoHolder.firstFrameTimebase = duration * 1000L
            player.videoHolder.elapsed = 0L

            Logger.log(VideoHolder::class.java, LogLevel.Info, "Update first frame timebase to ${duration * 1000L}")
        } else {
            player.resetStream()
        }
    }

    private suspend fun runConnectionTimeout(session: ConnectionSession) {
        val log = session.logger
        try {
            val settings = session.timeoutSettings
            // The extended timeout applies only when the state is VendorSettings with the flag
            // true. Null state or null settings fall back to 36 or 15 seconds. A state of another
            // type throws here, and the catch below logs that error.
            val seconds = if ((session.context.state.current as VendorSettings?)?.isExtendedTimeout == true) {
                settings?.extendedTimeoutSeconds ?: 36L
            } else {
                settings?.timeoutSeconds ?: 15L
            }

            delay(seconds.toDuration(DurationUnit.SECONDS))

            // A session that connected during the wait is left alone.
            if(session.isConnected())
                return

            log.write("The connection has timed out.")

            session.close("ConnectionTimeout")
            session.setState(PlayerState.Error)
        } catch (e: Throwable) {
            // Cancellation ends the job without logging or rethrowing
            if (e !is CancellationException) {
                log.write("ConnectionTimeoutJob exception: ${ExceptionFormatter.format(e)}")
            }
        }
    }

    private suspend fun runGraphLockRestart(lock: GraphLock){
        // A Long passed to delay is read as milliseconds.
        delay(duration)

        // Both state checks run while holding lock.lock. A restart stops the controller, resets
        // the state, then starts again, in that order.
        synchronized(lock.lock) {
            if (!lock.isClosed()) {
                if(lock.state != ConnectionStatus.Closing && lock.state != ConnectionStatus.Closed) {
                    Log.d("CXCP", "Restarting $lock...")
                    lock.controller.stop()
                    GraphLock.resetState(lock)
                    lock.start()
                }
            }
        }
    }

    private suspend fun runCommunityReport(items: ArrayList<ParticipantQualityReport>){
        val report = CommunityReport(duration, items)
        // The body is duration plus the reports, sent as JSON. Request failures propagate out of
        // run.
        ConnectionManager.api.client.post {
            apiPath("/moments/community/report", ApiServer.API2, null)
            addAuthHeaders()
            addClientHeaders()
            setBody(report)
            contentType(ContentType.Application.Json)
        }
    }

    /**
     * The coroutine stays suspended until the callback resumes the continuation, and run returns
     * whatever value it delivers.
     */
    private suspend fun runPlatformCallback(code: String): Any? = suspendCancellableCoroutine<Any?> { continuation ->
        ClassReflection.query(code, duration, ContinuationCallback(continuation))
    }

    private suspend fun runEventBusPing(bus: EventBus){
        // Nothing is sent when there is no current session.
        bus.channel.currentSession()?.send(TimestampEvent(duration))
    }

    private suspend fun runScreenFlash(listener: ScreenFlashListener) {
        if (LogSettings.isDebugEnabled("CXCP")) {
            Log.d("CXCP", "applyScreenFlash: Waiting for ScreenFlashListener to be completed")
        }

        // Waits up to duration milliseconds. A false result means the wait timed out, which is
        // logged as a warning.
        val completed = ScreenFlashWaiter.awaitCompletion(
            listener = listener,
            timeoutMs = duration
        )

        when {
            completed && LogSettings.isDebugEnabled("CXCP") ->
                Log.d("CXCP", "applyScreenFlash: ScreenFlashListener completed")
            !completed && LogSettings.isWarnEnabled() ->
                Log.w("CXCP", "applyScreenFlash: ScreenFlashListener completion timed out after $duration ms")
        }
    }
}
