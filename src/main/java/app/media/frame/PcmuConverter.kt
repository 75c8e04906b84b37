package app.media.frame

import audio.codec.PcmWidener

/**
 * Converts a PCMU audio frame into a PCM_S16LE audio frame.
 * Applies PCMU decoding to the payload and wraps it in a new Pcm16Frame.
 *
 * @return A Pcm16Frame containing 16-bit signed PCM audio data.
 */
fun PcmuFrame.convert(): Pcm16Frame {
    // Only the payload is widened. Pts, sample rate, channel count and sample size are copied as
    // they are.
    return Pcm16Frame(
        pts = this.pts,
        payload = PcmWidener.widen(this.payload),
        sampleRate = this.sampleRate,
        channelCount = this.channelCount,
        sampleSize = this.sampleSize,
    )
}
