/*
 * Suspend lambda over an ActionHost and an Action2. It creates an HttpRequest2, lets the action
 * fill it in, builds a Log2 statement with an HTTP method chosen by variant, executes it and
 * returns the result. invoke creates a new instance for each call that carries the same variant.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class SuspendLambdaVariant(
    arity: Int,
    completion: Continuation<Any?>?,
    val variant: Int
) : LambdaBase(arity, completion), ThreeArgFunction {
    var label: Int = 0
    /**
     * Set by invoke before the body runs, and cleared once the statement is built.
     */
    var scope: ActionHost? = null
    var block: Action2? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val host = scope
        val action = block
        when (label) {
            0 -> {
                result.getOrThrow()
                val request = HttpRequest2()
                // The action fills in the request before the method is chosen, so the method does
                // not depend on its contents.
                action!!.invoke(request)
                // Each variant differs only in the method used for the statement
                val method = when (variant) {
                    // For example, variant 5 uses GET and variant 3 uses POST, as does any value
                    // not listed.
                    1 -> HttpMethod2.GET
                    2 -> HttpMethod2.GET
                    5 -> HttpMethod2.GET
                    6 -> HttpMethod2.GET
                    else -> HttpMethod2.POST
                }
                val stmt = Log2.statement(request, method, request, host!!)
                // The host and block references are dropped before suspending, so they are not
                // held while execute is pending.
                scope = null
                block = null
                label = 1
                var res = stmt.execute(this)
                return if (res === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else res
            }
            1 -> {
                return result.getOrThrow()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * p1 is the host, p2 the action and p3 the continuation that receives the result.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val cont = p3 as Continuation<Any?>?
        val variant = this.variant
        val lambda = SuspendLambdaVariant(3, cont, variant)
        lambda.scope = p1 as ActionHost?
        lambda.block = p2 as Action2?
        return lambda.invokeSuspend(Result.success(Unit))
    }
}
