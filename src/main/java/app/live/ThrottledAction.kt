package app.live

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger

class ThrottledAction(
    private val interval: Int = 4500,
    private val saveScreenShot: () -> Unit
) {
    private var count = 0
    private var launched = false

    // Runs the action on the first tick and then once every [interval] ticks.
    fun tick() {
        // With the default interval of 4500, ticks 1, 4501, 9001 and so on run the action, while
        // count cycles through 0 to 4499.
        if (count == 0) {
            saveScreenShot()
        }
        count = (count + 1) % interval
    }

    // Starts [block] only when no earlier launch is still running.
    fun launchOnce(
        dispatcher: CoroutineDispatcher,
        onLaunch: (Job) -> Unit,
        onCompleted: (Job) -> Unit,
        block: suspend CoroutineScope.() -> Unit
    ) {
        synchronized(this) {
            if (launched) {
                return
            }
            launched = true
        }
        // onCompleted is registered after onLaunch, so it always follows onLaunch, and it runs at
        // once if the coroutine has already finished.
        val job = GlobalScope.launch(dispatcher, block = block)
        onLaunch(job)
        // launched is reset here even if onCompleted throws, so a later call can launch again.
        job.invokeOnCompletion {
            try {
                onCompleted(job)
                synchronized(this@ThrottledAction) { launched = false }
            } catch (t: Throwable) {
                synchronized(this@ThrottledAction) { launched = false }
                Logger.errorLazy {
                    "Failed to save screenshot, err: ${
                        t.stackTraceToString()
                    }"
                }
            }
        }
    }
}
