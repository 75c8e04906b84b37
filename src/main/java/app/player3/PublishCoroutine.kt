/*
 * Sends a ResolutionCommand's x and y positions as a PTZ request; any other command does nothing.
 */
package app.player3

import app.command.Command
import app.command.ResolutionCommand
import app.device7.PtzCommandRequest

suspend fun RelayConnection.publishCoroutine(command: Command) {
    if (command is ResolutionCommand) {
        playerOf().commandApi.sendPtzCommand(PtzCommandRequest(command.xPosition, command.yPosition))
    }
}
