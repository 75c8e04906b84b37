/*
 * Wraps a CodecEngine. It registers itself as the engine's listener on construction, forwards
 * options and frames to the engine, and relays every frame the engine reports through onFrame to
 * the delegate handler.
 */
package app.codec

import app.media.frame.CodedFrame
import logging.Logger

class AacCodec(
    private val engine: CodecEngine,
    private val delegate: FrameHandler
) : FrameProcessor, FrameHandler {

    init {
        engine.setListener(this)
    }

    override fun process(frame: CodedFrame) {
        // Unlike sendFrame, this skips the engine and hands the frame straight to the delegate.
        onFrame(this, frame)
    }

    fun configure(options: CodecOptions) {
        Logger.debug(
            "AAC Codec options: inputFmt -> ${options.inputFormat} " +
                    "outputFmt -> ${options.outputFormat} " +
                    "sampleRate: ${options.sampleRate} " +
                    "channels: ${options.channels} " +
                    "profile: ${options.profile}",
            tag = AacCodec::class.simpleName
        )
        engine.configure(options)
    }

    override fun onFrame(codec: AacCodec, frame: CodedFrame) {
        delegate.onFrame(codec, frame)
    }

    fun sendFrame(frame: CodedFrame) {
        engine.process(frame)
    }

    fun close() {
        engine.release()
    }
}
