package app.player

import app.command.PlaybackListCommand

/** The recordings a source found for [request]. */
class PlaybackListEvent(val request: PlaybackListCommand, val records: List<Any>)
