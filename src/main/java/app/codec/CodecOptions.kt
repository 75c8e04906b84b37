/*
 * Carries AAC codec settings and checks them on construction, throwing IllegalArgumentException at
 * the first require that fails.
 */
package app.codec

import app.media.frame.AudioFormat

class CodecOptions(
    val inputFormat: AudioFormat,
    val outputFormat: AudioFormat,
    val sampleRate: Int,
    val channels: Int,
    val profile: Int
) {
    init {
        require(inputFormat != outputFormat) { "Input and output formats cannot be the same." }
        // Only zero is rejected, so negative sample rates or channel counts still pass.
        require(sampleRate != 0) { "Sample rate cannot be 0." }
        require(channels != 0) { "Channels cannot be 0." }
        require(outputFormat != AudioFormat.PCMU) { "The output format is not supported for G.711 mu-law." }
        require(inputFormat == AudioFormat.AAC || outputFormat == AudioFormat.AAC) { "Either input or output format must be AAC." }
    }
}
