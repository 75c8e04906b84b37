package selection

import app.player2.MediaSource
import app.player2.PlayerState

/** Picks the media source a player tries after its current one (the list's last) failed. */
object SourceSelector {
    /** The highest-priority source other than the current one that is not in error; null when none is left. */
    fun select(sources: List<MediaSource>): MediaSource? {
        val current = sources.lastOrNull()
        return sources.distinct().filter { it !== current && it.state != PlayerState.Error }.maxByOrNull { it.priority }
    }
}
