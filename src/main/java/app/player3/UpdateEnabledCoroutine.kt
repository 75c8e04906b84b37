package app.player3

import app.command.Command
import app.command.SetFlagCommand

fun RelayConnection.updateEnabledCoroutine(command: Command) {
    if (command is SetFlagCommand) {
        // Only SetFlagCommand acts; enabled is set to its flag.
        updateEnabled(command.flag)
    }
}
