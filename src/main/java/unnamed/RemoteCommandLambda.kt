/*
 * Maps a kind code to one remote-session command: connect (0), show a message (1), set mic (2, 3)
 * or speaker (4, 5) state, or start (6) or stop (any other kind) recording. Kinds 3 and 5 switch
 * to the owner's dispatcher and build a second instance with kind 2 or 4 that carries their
 * argument as payload, so the command is sent from that dispatcher. Connect and message calls also
 * run on the dispatcher. Recording calls run in the caller's context and turn any thrown error
 * into a RecordResult.
 */
package unnamed

import kotlinx.coroutines.withContext

class RemoteCommandLambda(
    private val payload: Any?,   private val owner: RemoteSession,   private val kind: Int
) {
    /**
     * This constructor leaves payload null.
     */
    constructor(owner: RemoteSession, kind: Int) : this(null, owner, kind)

    // Kinds 2 and 4 take their enable flag from payload; kinds 6 and 7 get the calling coroutine scope as argument.
    suspend operator fun invoke(argument: Any?): Any? {
        return when (kind) {
            0 -> run {
                val params = argument as Map<*, *>?
                val channelValue = params?.get("channel") as Int?
                val channelType = when (channelValue) {
                    ChannelType.VideoChannel.value -> ChannelType.VideoChannel
                    ChannelType.AudioChannel.value -> ChannelType.AudioChannel
                    else -> throw IllegalArgumentException("illegal or missing channel parameter.")
                }
                // Each required field throws its own IllegalArgumentException when absent; a value
                // of the wrong type fails the cast instead.
                val address = (params?.get("address") as String?)
                    ?: throw IllegalArgumentException("Missing address parameter.")
                val port = (params?.get("port") as Int?)
                    ?: throw IllegalArgumentException("Missing port parameter.")
                val sslPort = (params?.get("sslPort") as Int?)
                    ?: throw IllegalArgumentException("Missing sslPort parameter.")
                val ticket = (params?.get("ticket") as String?)
                    ?: throw IllegalArgumentException("Missing ticket parameter.")
                // All four fields are set on the new object before connect is called.
                val connectParams = ConnectParams(0)
                connectParams.address = address
                connectParams.port = port
                connectParams.sslPort = sslPort
                connectParams.ticket = ticket
                withContext(owner.dispatcher) {
                    owner.connect(channelType, connectParams)
                }
                Unit
            }
            1 -> run {
                val params = argument as Map<*, *>?
                val message = params?.get("message") as String?
                withContext(owner.dispatcher) {
                    owner.showMessage(message)
                }
                Unit
            }
            2 -> run {
                // The flag comes from payload, not from argument; when reached through kind 3,
                // argument is the dispatcher scope.
                val enable = ArgumentConverter.toBoolean(payload)
                val player = owner.player
                Log2.info(PlayerController::class.java, LogHelper.VERBOSE_INSTANCE,
                    "Send change mic state command to player. enable: $enable", 2)
                player.commands.send(MicStateCommand(enable))
                Unit
            }
            3 -> run {
                withContext(owner.dispatcher) {
                    // The inner call gets the withContext scope as its argument, which kind 2 does
                    // not read.
                    RemoteCommandLambda(argument, owner, 2).invoke(this)
                }
                Unit
            }
            4 -> run {
                val enable = ArgumentConverter.toBoolean(payload)
                val player = owner.player
                Log2.info(PlayerController::class.java, LogHelper.VERBOSE_INSTANCE,
                    "Send change speaker state command to player. enable: $enable", 2)
                player.commands.send(SpeakerStateCommand(enable))
                Unit
            }
            5 -> run {
                withContext(owner.dispatcher) {
                    RemoteCommandLambda(argument, owner, 4).invoke(this)
                }
                Unit
            }
            6 -> {
                val scope = argument
                try {
                    // On success, whatever startRecord returns becomes the result; a failure is
                    // logged and returned as a RecordResult with code -11000 instead of being
                    // rethrown.
                    owner.player.startRecord()
                } catch (e: Throwable) {
                    LogHelper.error(2, null, "Failed to start record. cause: $e", scope!!::class.simpleName)
                    RecordResult(0, RecordError(-11000, "Start record failed: ${e.message}"))
                }
            }
            else -> {
                val scope = argument
                try {
                    owner.player.stopRecord()
                } catch (e: Throwable) {
                    LogHelper.error(2, null, "Failed to stop record. cause: $e", scope!!::class.simpleName)
                    // Stop failures use -13000, which keeps them apart from start failures
                    // (-11000).
                    RecordResult(0, RecordError(-13000, "Stop record failed: ${e.message}"))
                }
            }
        }
    }
}
