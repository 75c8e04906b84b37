package app.player3

import commands.SetFlagCommand
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * Only SetFlagCommand changes state here; any other command is logged and otherwise ignored.
 */
suspend operator fun SpeakerCommandLambda.invoke(scope: CoroutineScope) {
    if (command is SetFlagCommand) {
        Logger.debug(
            "${AgoraRtcMediaPlayerSource.getTagOf(source)} Enable speaker enable=${command.enabled}.",
            tag = "AgoraRtcMediaPlayerSource"
        )
        // Muting is the inverse of the flag, so enabled=true unmutes the audio.
        AgoraRtcMediaPlayerSource.applyAudioMuted(source, muted = !command.enabled)
    } else {
        Logger.warning(
            "${AgoraRtcMediaPlayerSource.getTagOf(source)} Unknown speaker command $command!",
            tag = "AgoraRtcMediaPlayerSource"
        )
    }
}
