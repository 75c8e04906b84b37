/*
 * Passes a ReportResultCommand's key to the observer, if present, as a bucket key with an empty
 * list.
 */
package app.player3

import app.command.Command
import app.commands.BucketKey
import app.commands.ReportResultCommand

fun RelayConnection.reportResultCoroutine(command: Command) {
    if (command is ReportResultCommand) {
        observerOf()?.onReport(this, BucketKey(command.key, emptyList()))
    }
}
