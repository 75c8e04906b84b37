/*
 * Tracks running coroutine Jobs in a synchronized set. launch starts blocks on Dispatchers.Default
 * and removes each Job when it completes, while register gives outside code a five-thread
 * dispatcher plus callbacks that add or remove its own Jobs in the same set.
 */
package player

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import java.util.Collections

class MultiLiveManager {

    private val scope = newFixedThreadPoolContext(5, "acme.player.multi.live")

    private val players: MutableSet<Job> = Collections.synchronizedSet(mutableSetOf<Job>())

    private val dispatcher: CoroutineDispatcher = scope

    fun launch(
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) {
        val job =
            GlobalScope.launch(Dispatchers.Default, start) {
                // Drop the job from the set once it completes
                coroutineContext.job.invokeOnCompletion {
                    players.remove(coroutineContext.job)
                }
                block()
            }
        players.add(job)
        // If the job finished before being added, the completion handler's remove already ran, so
        // this removes it again to avoid a stale entry.
        if (job.isCompleted) players.remove(job)
    }


    fun register(block: (CoroutineDispatcher, (Job) -> Unit, (Job) -> Unit) -> Unit) {
        block(
            dispatcher,
            { players.add(it) },
            { players.remove(it) },
        )
    }
}
