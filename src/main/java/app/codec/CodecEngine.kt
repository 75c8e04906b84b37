package app.codec

import app.media.frame.CodedFrame

/**
 * An audio codec engine: configured once, fed frames through process, and handing what it
 * produces to its listener.
 */
interface CodecEngine {
    fun configure(options: CodecOptions)

    fun setListener(delegate: FrameProcessor)

    fun process(frame: CodedFrame)

    fun release()
}
