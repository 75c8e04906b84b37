package app.codec

import app.media.frame.CodedFrame

/**
 * Receives the frames a [CodecEngine] produces.
 */
interface FrameProcessor {
    fun process(frame: CodedFrame)
}
