package app.player2

import app.live2.Renderer
import decode.timing.DecodeEngine

// Currently performs no checks.
internal fun AvSynchronizer.checkRendererDecoder(renderer: Renderer, decoder: DecodeEngine) {
}
