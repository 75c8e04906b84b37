/*
 * Runs one suspending fetch on the shared API as a one-argument suspend lambda; invoke builds a
 * fresh instance on the caller's continuation, and invokeSuspend steps through it by label.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class ApiFetchTask(arity: Int, continuation: Continuation<*>?) : deb(arity, continuation), SuspendAction {
    @JvmField var label: Int = 0

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return ApiFetchTask(1, completion)
    }

    override fun invoke(p1: Any?): Any? {
        return (create(p1 as Continuation<*>) as ApiFetchTask).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                val api = ServiceLocator.api
                // Set before calling fetch so that a resume reaches branch 1, which returns the
                // fetched value or rethrows its failure.
                label = 1
                val value = api.fetch(this)
                if (value === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return value
            }
            1 -> return result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
