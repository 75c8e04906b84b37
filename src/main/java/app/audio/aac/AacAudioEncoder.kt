/*
 * Wraps a codec engine to turn PCM audio into AAC frames handed to a callback. The constructor
 * gets the engine from EncoderFactory, attaches a listener and configures it for 16-bit
 * little-endian PCM in, AAC-LC out, at the given sample rate and channel count. writeFrame then
 * feeds frames to the engine, whose output reaches onAudioAACFrameEncoded through the listener,
 * and close releases the engine.
 */
package app.audio.aac

import app.codec.CodecEngine
import app.codec.CodecOptions
import app.codec.FrameProcessor
import app.media.frame.AacFrame
import app.media.frame.AudioFormat
import app.media.frame.CodedFrame
import app.media.frame.Pcm16Frame
import app.media.frame.convert
import app.media.frame.PcmuFrame
import audio.adts.AacProfile

class AacAudioEncoder(id: String, sampleRate: Int, channels: Int = 1, private val onAudioAACFrameEncoded: (AacFrame) -> Unit) {
    private val encoder: CodecEngine = EncoderFactory.create(id)
    /**
     * Any output that is not an AacFrame throws IllegalArgumentException inside the listener
     * callback.
     */
    private val frameListener = object : FrameProcessor {
        override fun process(frame: CodedFrame) {
            when (frame) {
                is AacFrame -> onAudioAACFrameEncoded(frame)
                else -> throw IllegalArgumentException("Unsupported audio frame type: ${frame::class.simpleName}!")
            }
        }
    }

    init {
        encoder.setListener(frameListener)
        encoder.configure(
            CodecOptions(
                AudioFormat.PCM_S16LE,
                AudioFormat.AAC,
                sampleRate,
                channels,
                AacProfile.AAC_LC.value
            )
        )
    }

    /**
     * PCMU input is converted to 16-bit PCM first; any other frame type throws
     * UnsupportedOperationException.
     */
    fun writeFrame(frame: CodedFrame) {
        when (frame) {
            is PcmuFrame -> encoder.process(frame.convert())
            is Pcm16Frame -> encoder.process(frame)
            else -> throw UnsupportedOperationException("Unsupported audio frame type: ${frame::class.simpleName}!")
        }
    }

    fun close() {
        encoder.release()
    }
}
