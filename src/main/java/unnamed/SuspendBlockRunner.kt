/*
 * Suspend function object that calls stopAttempt on the stored connection with the stored state.
 */
package unnamed

public class SuspendBlockRunner(
    private val connection: RelayV2Connection,
    private val newState: ConnectionState2
) : suspend (CoroutineScopeHolder) -> Unit {
    /**
     * The scope argument is unused here.
     */
    override public suspend fun invoke(scope: CoroutineScopeHolder) {
        connection.stopAttempt(newState)
    }
}
