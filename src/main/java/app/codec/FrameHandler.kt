package app.codec

import app.media.frame.CodedFrame

/**
 * Receives the frames an [AacCodec] produces, with the codec that produced them.
 */
interface FrameHandler {
    fun onFrame(codec: AacCodec, frame: CodedFrame)
}
