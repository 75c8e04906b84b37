// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * Releases [connection] on [player]; [caseIndex] 0 first finishes listening,
 * 1 releases silently and any other value logs a failed release as exhausted recovery.
 */
class ListenerFinishContinuation(
    val player: Player,
    val connection: Connection,
    completion: Continuation<Any?>?,
    val caseIndex: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Resume point of the state machine: 0 on the first run, then the step whose suspension is
     * pending. Any unexpected value on resume throws IllegalStateException.
     */
    var label: Int = 0
    /**
     * Holds the value passed to create. It is cleared before each release call.
     */
    var scope: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Each invocation gets a fresh instance with label 0, sharing player, connection and
        // caseIndex.
        val cont = ListenerFinishContinuation(player, connection, completion as Continuation<Any?>, caseIndex)
        cont.scope = value
        return cont
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // If the body suspends, COROUTINE_SUSPENDED is returned here. The later resume re-enters
        // invokeSuspend with the label already set.
        return (create(p1, p2 as Continuation<*>) as ListenerFinishContinuation).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseIndex) {
            0 -> {
                // Case 0 has two suspension points: label 1 resumes after finishListening, and
                // label 2 resumes after release.
                val coroutineSuspended = COROUTINE_SUSPENDED
                var listenResult: Result<Unit>? = null
                var releaseResult: Result<Unit>? = null

                when (label) {
                    0 -> {
                        // Rethrows a failure passed in on the first run. Failures from
                        // finishListening itself are captured as Result.failure.
                        result.getOrThrow()
                        listenResult = try {
                            val finishListening = player.finishListening
                            // The label is set before the call, so a suspended call resumes in
                            // branch 1.
                            label = 1
                            if (finishListening.invoke(this) === coroutineSuspended) {
                                return coroutineSuspended
                            }
                            Result.success(Unit)
                        } catch (e: Throwable) {
                            Result.failure(e)
                        }
                    }

                    1 -> {
                        listenResult = try {
                            result.getOrThrow()
                            Result.success(Unit)
                        } catch (e: Throwable) {
                            Result.failure(e)
                        }
                    }

                    2 -> {
                        releaseResult = try {
                            result.getOrThrow()
                            Result.success(Unit)
                        } catch (e: Throwable) {
                            Result.failure(e)
                        }
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // releaseResult is non-null only when resuming at label 2. Otherwise a listen
                // failure is logged and the release still runs, so the connection is released
                // whether or not finishing succeeded.
                if (releaseResult == null) {
                    listenResult?.exceptionOrNull()?.let {
                        Player.logFailure(player, "finish listening", it)
                    }
                    releaseResult = try {
                        scope = null
                        label = 2
                        if (player.release(connection, true, this) === coroutineSuspended) {
                            return coroutineSuspended
                        }
                        Result.success(Unit)
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                }
                // Release failures are logged under the same "finish listening" label and returned
                // as a Result rather than thrown.
                releaseResult.exceptionOrNull()?.let {
                    Player.logFailure(player, "finish listening", it)
                }
                releaseResult
            }

            // Case 1 releases once and returns the Result without logging, so a failure reaches
            // only the caller.
            1 -> {
                val coroutineSuspended = COROUTINE_SUSPENDED

                val releaseResult: Result<Unit> = when (label) {
                    0 -> {
                        result.getOrThrow()
                        try {
                            scope = null
                            label = 1
                            if (player.release(connection, true, this) === coroutineSuspended) {
                                return coroutineSuspended
                            }
                            Result.success(Unit)
                        } catch (e: Throwable) {
                            Result.failure(e)
                        }
                    }

                    // Resuming after a suspended release turns the delivered outcome into a
                    // Result, so an exception from the release is returned, not thrown.
                    1 -> try {
                        result.getOrThrow()
                        Result.success(Unit)
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                releaseResult
            }

            else -> {
                // Other caseIndex values follow the same steps as case 1, except that a failed
                // release is logged as "recovery exhausted".
                val coroutineSuspended = COROUTINE_SUSPENDED

                val releaseResult: Result<Unit> = when (label) {
                    0 -> {
                        result.getOrThrow()
                        try {
                            scope = null
                            label = 1
                            if (player.release(connection, true, this) === coroutineSuspended) {
                                return coroutineSuspended
                            }
                            Result.success(Unit)
                        } catch (e: Throwable) {
                            Result.failure(e)
                        }
                    }

                    1 -> try {
                        result.getOrThrow()
                        Result.success(Unit)
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                releaseResult.exceptionOrNull()?.let {
                    Player.logFailure(player, "recovery exhausted", it)
                }
                releaseResult
            }
        }
    }
}
