/*
 * Suspends a caller until a collection of jobs finishes. awaitAll starts every job and attaches an
 * AwaitNode to each; all nodes share one AwaitAllState and one cancellable continuation. The nodes
 * also share one DisposeHandler, so every hook can be removed at once. forEachSuspend instead
 * joins the jobs one after another, and areEqualNullSafe compares by identity before equals.
 */
package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public suspend fun Collection<Job2>.awaitAll(): Any? {
    // An empty collection returns at once without building a continuation or suspending.
    if (isEmpty()) return EmptyItems.instance

    val jobs = toTypedArray()
    val state = AwaitAllState(jobs)
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val cont = CancellableCont(1, ContinuationInterception.intercepted(uCont))
        cont.setup()

        // start every job and attach a completion node to it
        val nodes = Array(jobs.size) { i ->
            val job = jobs[i]
            (job as JobBase).start()
            val node = AwaitNode(state, cont)
            node.handle = JobHandles.attach(job, true, node)
            node
        }

        // The disposer needs the complete node array, so it can only be set on the nodes after all
        // of them exist.
        val disposer = DisposeHandler(nodes)
        for (node in nodes) {
            AwaitNode.HANDLER_UPDATER.set(node, disposer)
        }

        // dispose the handlers at once if the continuation is no longer active
        if (CancellableCont.STATE_UPDATER.get(cont) !is ActiveState) {
            disposer.disposeAll()
        } else {
            cont.registerHandler(disposer)
        }
        cont.result()
    }
}

public fun areEqualNullSafe(a: Any?, b: Any?): Boolean {
    if (a !== b) {
        // Two nulls are caught by the identity check above; a null a with a non-null b gives
        // false.
        return a != null && a.equals(b)
    }
    return true
}

public suspend fun Collection<CoroutineJob>.forEachSuspend() {
    for (job in this) {
        job.join()
    }
}
