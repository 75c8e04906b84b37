/*
 * Sends a MuteCommand's enable flag as a light request; any other command does nothing.
 */
package app.player3

import app.command.Command
import app.command.MuteCommand
import app.device7.LightRequest

suspend fun RelayConnection.sendCoroutine(command: Command) {
    if (command is MuteCommand) {
        playerOf().commandApi.sendLightCommand(LightRequest(command.enable))
    }
}
