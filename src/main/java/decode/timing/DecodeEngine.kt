package decode.timing

import app.media.frame.VideoFrame2

/**
 * A video decoder one sensor's frames are fed into; it reports to its [DecoderListener] and draws
 * on the surface it is given.
 */
interface DecodeEngine {
    val id: String

    fun setCallback(cb: DecoderListener?)

    fun initCodec()

    /** The last key frame seen, for a snapshot; null before the first one. */
    suspend fun captureScreenshot(): EncodedFrame?

    fun decode(frame: VideoFrame2)

    fun release()
}
