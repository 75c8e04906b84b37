/*
 * Carries one audio frame's timestamp, codec, format parameters and raw bytes.
 */
package nvt4.reader

import app.media.frame.AudioFormat

class AudioFrame(
    val timestamp: Long,
    val codec: AudioFormat,
    val sampleRate: Int,
    val channels: Int,
    val audioRawData: ByteArray
) {
}
