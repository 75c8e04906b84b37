/*
 * Handles unknown commands by always throwing IllegalArgumentException from runOnce.
 */
package app.cloud.device

class InvalidCommandLambda {
    suspend fun runOnce(): Nothing =
        throw IllegalArgumentException("No such command for sendChannelCMD")
}
