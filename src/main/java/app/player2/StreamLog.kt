package app.player2

import app.codec.FrameHandler
import app.media.frame.Frame
import decode.timing.DecoderListener
import decode.timing.H26xCodecTimeStatics

/**
 * One sensor's media pipeline as its source drives it: frames in, decoded video to the renderer
 * and audio to the speaker, a screenshot of the last key frame.
 */
interface StreamLog : DecoderListener, FrameHandler {
    fun start()

    fun stop()

    fun onFrame(avFrame: Frame)

    fun onStatics(statics: H26xCodecTimeStatics)

    /** The screenshot's file path, or null when there is nothing to save. */
    suspend fun saveScreenshot(): String?
}
