/*
 * Sends a CommandRequest built from the config id and the target, passing the config token. Both
 * kind branches make the same call.
 */
package unnamed

class TokenFetchCoroutine(
    private val config: DeviceInfo4,
    private val target: String,
    private val kind: Int,
) {
    suspend operator fun invoke(): Any? = when (kind) {
        0 -> ServiceLocator.apis.deviceApi.send(
            CommandRequest(config.id, target),
            config.token
        )

        else -> ServiceLocator.apis.deviceApi.send(CommandRequest(config.id, target), config.token)
    }
}
