/*
 * Suspend lambda that sends one command through the owner's command sender, passing 30000L with
 * each call.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ConnectionRetryAction(
    val params: PlayerCommand,
    val owner: StreamSession,
    val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Variant 0 handles only a PtzMove and any other variant only a LightCommand; a mismatched
        // params type sends nothing.
        when (variant) {
            0 -> if (params is PtzMove) owner.config.commandSender.sendPtz(PtzPayload(params.direction, params.speed), 30000L)
            else -> if (params is LightCommand) owner.config.commandSender.sendLight(LightPayload(params.state), 30000L)
        }
    }
}
