/*
 * Coded 16-bit PCM audio frame with payload bytes and format fields.
 */
package app.media.frame

class Pcm16Frame(
    pts: Long,
    val payload: ByteArray,

    val sampleRate: Int,
    val channelCount: Int,
    val sampleSize: Int,
) : CodedFrame(pts, AudioFormat.PCM_S16LE)
