package app.player2

import app.events.EventSink
import decode.timing.DecodeEngine

// Currently performs no checks.
internal fun AvSynchronizer.checkRendererDecoder(renderer: EventSink, decoder: DecodeEngine) {
}
