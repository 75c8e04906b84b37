package app.codec

import app.media.frame.CodedFrame
import logging.Logger

/**
 * This class serves as both the frame processor registered with the engine and the frame handler
 * that forwards to the delegate.
 */
class AacCodec(
    private val engine: CodecEngine,
    private val delegate: FrameHandler
) : FrameProcessor, FrameHandler {

    init {
        // Both properties are assigned before this runs, so a callback from register already sees
        // engine and delegate.
        engine.register(this)
    }

    override fun process(frame: CodedFrame) {
        // Each frame goes to the delegate together with this codec.
        decodeFrame(this, frame)
    }

    fun configure(options: CodecOptions) {
        Logger.debug(
            "AAC Codec options: inputFmt -> ${options.inputFormat} " +
                    "outputFmt -> ${options.outputFormat} " +
                    "sampleRate: ${options.sampleRate} " +
                    "channels: ${options.channels} " +
                    "profile: ${options.profile}",
            logger = AacCodec::class.simpleName
        )
        engine.configure(options)
    }

    override fun decodeFrame(codec: AacCodec, frame: CodedFrame) {
        delegate.decodeFrame(codec, frame)
    }

    fun sendFrame(frame: CodedFrame) {
        engine.queueFrame(frame)
    }

    fun close() {
        engine.close()
    }
}
