package app.live2

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Sends each event from its own coroutine, which waits for the previous event's delivery, so the
 * player's events keep the order they were raised. The returned Job lets a caller wait for delivery.
 */
internal class OrderedEvents {
    private var last: Job? = null

    fun launch(send: suspend () -> Unit): Job = synchronized(this) {
        val previous = last
        GlobalScope.launch {
            previous?.join()
            send()
        }.also { last = it }
    }
}
