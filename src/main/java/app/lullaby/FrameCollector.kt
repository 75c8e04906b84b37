/*
 * Codec frame handler that appends each AAC frame to a list the caller owns and ignores other
 * coded frame types.
 */
package app.lullaby

import app.codec.AacCodec
import app.codec.FrameHandler
import app.media.frame.AacFrame
import app.media.frame.CodedFrame

class FrameCollector(private val frames: MutableList<AacFrame>): FrameHandler {

    override fun onFrame(codec: AacCodec, frame: CodedFrame) {
        if (frame is AacFrame) {
            frames.add(frame)
        }
    }

}
