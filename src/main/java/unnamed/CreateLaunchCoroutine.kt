/*
 * Suspend lambda that resolves the active handle from owner, launches it with the three lists,
 * options, config and timeout, and then suspends until the launch result is available and returns
 * it. label 0 starts the work and label 1 handles the resume carrying the awaited result.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class CreateLaunchCoroutine(
    val owner: AudioRecorderHost,
    completion: Continuation<Any?>?,
    val firstList: List<Any?>,
    val secondList: List<Any?>,
    val thirdList: List<Any?>,
    val options: LaunchOptions,
    val config: AeMode,
    val timeout: Long,
) : LambdaBase(2, completion), Function2<CoroutineScopeHolder, Continuation<Any?>, Any?> {
    /**
     * Resume state: 0 before the first run, 1 after the launch is awaiting.
     */
    var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val config = config
        val timeout = timeout
        return CreateLaunchCoroutine(
            owner,
            completion as Continuation<Any?>,
            firstList,
            secondList,
            thirdList,
            options,
            config,
            timeout
        ) as Continuation<Unit>
    }

    override fun invoke(p1: CoroutineScopeHolder, p2: Continuation<Any?>): Any? {
        // The scope argument is not used beyond create, and the body starts with an empty success
        // result.
        return (create(p1, p2) as CreateLaunchCoroutine).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                val active = AudioRecorderHost.resolveHandle(owner)
                val handle = active.launch(firstList, secondList, thirdList, options, config, timeout)
                // label is set before awaiting, so a later resume enters branch 1 instead of
                // launching again.
                label = 1
                val value = handle.awaitResult(this)
                return if (value === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else value
            }
            1 -> {
                // Returns the awaited value, or rethrows the failure that resumed this coroutine.
                return result.getOrThrow()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
