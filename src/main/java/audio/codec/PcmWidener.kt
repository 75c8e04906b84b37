package audio.codec

object PcmWidener {
    // Expands every 8-bit sample into a little-endian 16-bit sample.
    fun widen(input: ByteArray): ByteArray {
        val out = ByteArray(input.size * 2)
        for (i in 0 until input.size) {
            val w = input[i].toUByte().widen().toInt()
            // Low byte is written first, then high byte; n input bytes give 2n output bytes, and
            // empty input gives an empty array.
            out[i * 2] = (w and 0xFF).toByte()
            out[i * 2 + 1] = ((w shr 8) and 0xFF).toByte()
        }
        return out
    }
}

/**
 * G.711 mu-law decoding of one sample to 16-bit linear PCM.
 */
fun UByte.widen(): Short {
    val u = this.toInt().inv() and 0xFF
    val t = (((u and 0x0F) shl 3) + 0x84) shl ((u and 0x70) shr 4)
    return (if (u and 0x80 != 0) 0x84 - t else t - 0x84).toShort()
}
