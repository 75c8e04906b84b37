package app.audio

/**
 * The catch-up player the synchronizer routes 16-bit PCM through while too much audio is queued:
 * what is written comes back from [readPcm] shortened, one segment (a tenth of the buffer length) of every five dropped
 * with a short cross-fade over the join, so a backlog plays out a quarter faster. While paused it
 * hands back what it holds unchanged.
 */
class AudioPlayer {
    private var channels = 1
    private var sampleRate = 16000
    private var bufferMs = 100.0
    private var paused = false
    private val input = ArrayDeque<Short>()
    private val output = ArrayDeque<Short>()

    fun setChannels(count: UInt) { channels = count.toInt().coerceAtLeast(1) }

    fun setSampleRate(rate: UInt) { sampleRate = rate.toInt() }

    fun setBufferMs(ms: Double) { bufferMs = ms }

    fun pause() { paused = true }

    fun resume() { paused = false }

    fun stop() {
        input.clear()
        output.clear()
    }

    /** [samples] counts 16-bit samples of [pcm] (little-endian). */
    fun write(pcm: ByteArray, samples: UInt) {
        for (i in 0 until samples.toInt()) {
            input.addLast(((pcm[2 * i + 1].toInt() shl 8) or (pcm[2 * i].toInt() and 0xff)).toShort())
        }
        val segment = (sampleRate * bufferMs / 10_000).toInt().coerceAtLeast(1) * channels
        val fade = (segment / 5).coerceAtLeast(1)
        while (input.size >= segment * 5) {
            repeat(segment * 3) { output.addLast(input.removeFirst()) }
            // The fourth segment's tail fades into the fifth's tail; the rest of both is dropped.
            val fourth = ShortArray(segment) { input.removeFirst() }
            val fifth = ShortArray(segment) { input.removeFirst() }
            for (i in 0 until segment - fade) output.addLast(fourth[i])
            for (i in 0 until fade) {
                val w = i.toDouble() / fade
                output.addLast((fourth[segment - fade + i] * (1 - w) + fifth[segment - fade + i] * w).toInt().toShort())
            }
        }
    }

    /** Up to [maxBytes] bytes of PCM ready to play; empty when none is. */
    fun readPcm(maxBytes: Int): ByteArray {
        if (paused) {
            while (input.isNotEmpty()) output.addLast(input.removeFirst())
        }
        val n = minOf(maxBytes / 2, output.size)
        val bytes = ByteArray(n * 2)
        for (i in 0 until n) {
            val s = output.removeFirst().toInt()
            bytes[2 * i] = s.toByte()
            bytes[2 * i + 1] = (s shr 8).toByte()
        }
        return bytes
    }
}
