/*
 * Coded PCMU audio frame with payload bytes and format fields.
 */
package app.media.frame

class PcmuFrame(
    pts: Long,
    val payload: ByteArray,

    val sampleRate: Int,
    val channelCount: Int,
    val sampleSize: Int,
) : CodedFrame(pts, AudioFormat.PCMU)
