/*
 * Three unrelated suspending extensions. One auto-cancels a pending focus request after a delay.
 * One pulls audio frames from a queue for rendering, paced against video timing. One posts moments
 * to a REST endpoint.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.concurrent.withLock
import kotlin.reflect.typeOf

internal suspend fun FocusController.triggerAutoCancel(
    delayMs: Long,
    controlState: ControlState,
    signal: CompletableSignal,
) {
    // If the coroutine is cancelled during this delay, delay throws and none of the cancellation
    // below happens.
    delay(delayMs)
    if (CameraLog.isDebugEnabled("CXCP")) {
        Log.d("CXCP", "triggerAutoCancel: auto-canceling after $delayMs ms")
    }
    // The signal is failed before pendingRequest is cleared, so its waiters see the cancellation
    // first.
    signal.completeExceptionally(OperationCancelledException("Cancelled by cancelFocusAndMetering()"))
    val state = requestState
    synchronized(state.lock) {
        state.pendingRequest = null
    }
    state.refresh()
    controlState.reset()
}

internal suspend fun AvSynchronizer.drainAudioToRender(scope: CoroutineScope) {
    while (scope.coroutineContext.isActive) {
        val outFrame: AudioFrame? = audioLock.withLock {
            // In relay mode, frames are held back until enough audio is buffered
            // or the start gate has been open long enough.
            val pop = if (syncMode == PtsMode.RelayV2Pts && !audioSeekPending) {
                val buffered = bufferedDuration
                // Example in relay mode: with 60 ms buffered and the gate opened 250 ms ago, 250 ≥
                // 200 and 60 ≥ 40, so a frame is popped. With 30 ms buffered, or no first-frame
                // time, frames are held. At 100 ms or more, frames are always popped.
                if (buffered < 100L) {
                    val startedAt = startGate.firstFrameAtMs
                    startedAt != null && startGate.clock() - startedAt >= 200L && buffered >= 40L
                } else {
                    true
                }
            } else {
                true
            }
            if (!renderQueue.isEmpty() && pop) {
                val removed = renderQueue.frames.removeFirst()
                // The frame's duration is subtracted so the next threshold check sees only what is
                // still queued.
                bufferedDuration -= removed.bufferedDurationMs
                removed
            } else {
                null
            }
        }
        if (outFrame != null) {
            val cTimeMs = Clock.callFramePosition(true)
            val relativeDelayMs = lastVideoPts - cTimeMs
            // Example: lastVideoPts 1100 and cTimeMs 1000 give 100, so the loop sleeps 70 ms. The
            // sleep runs outside audioLock, so the queue stays reachable.
            if (relativeDelayMs > 30) {
                val waitMs = relativeDelayMs - 30
                LogHelper.log(2, "${logPrefix()} delay before put into audio output source: $waitMs", "AVSynchronizer")
                delay(waitMs)
            }
            audioLock.withLock {
                val lastFrameAudioPts = outFrame.audioPtsMs
                val next = FrameWriteTask(this, outFrame, cTimeMs)
                // If commitSyncPoint returns false, the already-dequeued frame is not written.
                if (audioClock.commitSyncPoint(lastFrameAudioPts)) {
                    next.invoke()
                }
            }
            continue
        }
        // With nothing to pop, the loop polls every 5 ms until the scope is no longer active.
        delay(5)
    }
}

internal suspend fun MomentsRepository.addMoments(
    device: DeviceInfo,
    timestamp: Long,
    items: List<*>,
) {
    val apiClient = api
    val request = AddMomentRequest(timestamp, device.id, device.name, items)
    val client = apiClient.client
    val builder = RequestBuilder()
    Endpoints.configure(builder, "/story/moments/add", ApiVersion.API2, null)
    builder.body = request
    val bodyClass = AddMomentRequest::class
    // The body type is optional when it cannot be resolved at runtime
    val bodyType = try {
        typeOf<AddMomentRequest>()
    } catch (e: Throwable) {
        null
    }
    BodyTypes.bind(bodyClass, bodyType, builder)
    RequestSetup.configure(builder, RequestContext.DEFAULT, builder, builder)
    builder.setMethod(HttpVerb.POST)
    // The response is discarded, and any exception from execute propagates to the caller.
    RequestStatement(builder, client).execute()
}
