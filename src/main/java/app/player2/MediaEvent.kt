package app.player2

import app.live.LivePlayer

/** What a [MediaSource] reports of its media beside its state ([SourceListener.onMediaEvent]). */
interface MediaEvent

/** Settings the source hands its player, applied to it on the player's dispatcher. */
class SettingsUpdate(val settings: PlayerSettings) : MediaEvent

/** Media the source dropped, with its [diagnostic]. */
class MediaDropEvent(val diagnostic: Any) : MediaEvent

/** A change the source makes to its player's settings. */
fun interface PlayerSettings {
    suspend fun applyTo(player: LivePlayer)
}
