package app.media.sync

import app.media.frame.Frame
import app.media.io.FileSource

class FrameReader(
    private val engine: FileSource
) {
    /**
     * Reads at least once. Frameless results are skipped, and a null result or interrupt ends the
     * loop. Stop is reached even if the callback throws.
     */
    fun readFrames(
        interrupt: () -> Boolean,
        onReceiveAVFrame: (Frame, Int) -> Unit
    ) {
        engine.start()
        try {
            do {
                val result = engine.nextFrame()
                result?.let {
                    it.frame?.let { frame ->
                        onReceiveAVFrame(frame, it.index)
                    }
                }
            } while (!interrupt() && result != null)
        } finally {
            engine.stop()
        }
    }
}
