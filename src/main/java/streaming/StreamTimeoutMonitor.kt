/*
 * Watches a stream for stalls in three stages: trigger after empty calls last triggerTimeMs,
 * timeout once timeoutMs has passed after the trigger, and recovery when data returns. The caller
 * drives it by calling onData repeatedly between start and stop. Each listener call is launched on
 * GlobalScope, and any exception from it is discarded.
 */
package streaming

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import time.Clock

class StreamTimeoutMonitor(val triggerTimeMs: Long,
                           val timeoutMs: Long,
                           val listener: StreamTimeoutListener) {
    /**
     * startTime marks the first empty call of the current stall, and 0 means no stall.
     * lastDataTime is set when the trigger fires, not when data arrives.
     */
    private var triggered = false
    private var timedOut = false
    private var startTime: Long = 0L
    private var lastDataTime: Long = 0L
    private var running: Boolean = false

    init {
        if (triggerTimeMs <= 0) {
            throw IllegalArgumentException("triggerTimeMs($triggerTimeMs) must be greater than 0!")
        }
        if (timeoutMs <= 0) {
            throw IllegalArgumentException("timeoutMs($timeoutMs) must be greater than 0!")
        }
    }

    // A non-positive length means no data arrived since the last call.
    fun onData(length: Long, context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT) {
        if (!running) {
            return
        }
        val t = Clock.now()
        if (length > 0) {
            // This is captured before the timeout branch can clear lastDataTime, so onRecovered
            // still receives the trigger time.
            val triggerTime = lastDataTime
            if (timedOut) {
                timedOut = false
                lastDataTime = 0L
                Logger.warning("Received data after network timeout!")
            }
            if (triggered) {
                triggered = false
                val duration = t - startTime
                GlobalScope.launch(context, start) {
                    runCatching {
                        listener.onRecovered(triggerTime, duration)
                    }
                }
            }
            if (startTime != 0L) {
                startTime = 0L
            }
            return
        }
        if (startTime == 0L) {
            startTime = Clock.now()
            return
        }
        if (triggered) {
            // The timeout is counted from the trigger. With timeoutMs 5000 and a trigger at 13000,
            // the first empty call after 18000 fires it, and only once.
            if (!timedOut && Clock.now() - lastDataTime > timeoutMs) {
                timedOut = true
                val duration = t - startTime
                val triggerTime = lastDataTime
                GlobalScope.launch(context, start) {
                    runCatching {
                        listener.onTimeout(triggerTime, duration)
                    }
                }
            }
            return
        }
        // Example: with triggerTimeMs 3000 and a stall that started at 10000, a call at 12500
        // returns, while a call at 13000 triggers.
        if (t - startTime < triggerTimeMs) {
            return
        }
        triggered = true
        lastDataTime = Clock.now()
        if (running) {
            GlobalScope.launch(context, start) {
                runCatching {
                    listener.onTrigger(t)
                }
            }
        }
    }

    fun reset() {
        triggered = false
        timedOut = false
        startTime = 0L
        lastDataTime = 0L
    }

    /**
     * start and stop both clear the stall state, and onData ignores calls unless the monitor has
     * been started.
     */
    fun start() {
        running = true
        reset()
    }

    fun stop() {
        running = false
        reset()
    }
}
