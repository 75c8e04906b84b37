/*
 * Handles a speaker command for the media player source: a flag command mutes or unmutes its
 * audio, and any other command is only logged as a warning.
 */
package app.player3

import app.command.SetFlagCommand
import app.player3.AgoraRtcMediaPlayerSource.SpeakerCommandLambda
import kotlinx.coroutines.CoroutineScope
import logging.Logger

suspend operator fun SpeakerCommandLambda.invoke(scope: CoroutineScope) {
    if (command is SetFlagCommand) {
        Logger.debug(
            "${source.tag} Enable speaker enable=${command.enabled}.",
            tag = "AgoraRtcMediaPlayerSource"
        )
        // An enabled speaker means unmuted audio, so the flag is inverted.
        source.applyAudioMuted(muted = !command.enabled)
    } else {
        Logger.warning(
            "${source.tag} Unknown speaker command $command!",
            tag = "AgoraRtcMediaPlayerSource"
        )
    }
}
