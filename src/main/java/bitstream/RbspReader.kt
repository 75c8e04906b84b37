package bitstream

import kotlin.math.ceil

/**
 * Reads bits most significant first, after emulation-prevention bytes have been removed.
 */
class RbspReader(rbsp: ByteArray) {

    /**
     * bitPos counts bits of this stripped copy, not of the ebsp that was passed in.
     */
    val data = removeEmulationPrevention(rbsp)
    var bitPos = 0

    val isEnd: Boolean
        get() = this.bitPos >= this.data.size * 8

    /**
     * Reading past the end returns 0 for the whole call and drops any bits already gathered. For n
     * above 32, the early bits shift out of the Int, but bitPos still advances by n, which is why
     * callers use large counts only to skip data.
     */
    fun readBits(n: Int): Int {
        var i = 0
        for (j in 0 until n) {
            i = i shl 1
            if (this.isEnd) {
                return 0
            }
            // Byte index is bitPos / 8 and the mask selects the bit within it. At bitPos 10 this
            // tests byte 1 with mask 0x20.
            if ((data[this.bitPos / 8].toUByte().toInt() and (0x80 shr bitPos % 8)) == (0x80 shr this.bitPos % 8)) {
                i = i or 1
            }
            this.bitPos++
        }
        return i
    }

    /**
     * Exp-Golomb: count the leading zeros, consume the terminating 1, then read that many bits.
     * The bits 00111 give 2 zeros, so the result is 3 + 3 = 6.
     */
    fun readUe(): Int {
        var i = 0
        // The 32-zero limit and the isEnd test stop the loop on truncated or all-zero data.
        while (this.readBits(1) == 0 && !this.isEnd && i.toUInt() < 32u) {
            i++
        }
        return (1 shl i) - 1 + readBits(i)
    }

    /**
     * Maps odd codes to positive values and even codes to negative ones. Code 3 gives ceil(1.5) =
     * 2, code 4 gives -2, and code 0 gives 0.
     */
    fun readSe(): Int {
        val ue: Int = this.readUe()
        val abs: Int = ceil(ue / 2.0).toInt()
        return if (ue % 2 == 0) -abs else abs
    }

    companion object {
        /**
         * Remove the emulation prevention bytes from the encapsulated byte sequence payload.
         *
         * The emulation prevention byte is a byte that is inserted into the raw byte sequence payload
         * to prevent emulation of the start code. The start code is a sequence of 0x00 bytes followed
         * by a 0x01 byte. If the start code is emulated in the raw byte sequence payload, then the
         * decoder will interpret the emulated start code as the start of a new NAL unit. This can
         * cause the decoder to misinterpret the data in the NAL unit.
         *
         * The emulation prevention byte is a 0x03 byte that is inserted into the raw byte sequence
         * payload after two consecutive 0x00 bytes. When the decoder encounters an emulation
         * prevention byte, it will remove the byte from the raw byte sequence payload.
         *
         * @param ebsp The encapsulated byte sequence payload.
         * @return The raw byte sequence payload with the emulation prevention bytes removed.
         */
        fun removeEmulationPrevention(ebsp: ByteArray): ByteArray {
            val rbsp = ByteArray(ebsp.size)
            var i = 0
            var j = 0
            // Stops two bytes short so that i + 2 stays in bounds. For example, 00 00 03 01
            // becomes 00 00 01.
            while (i < ebsp.size - 2) {
                if (ebsp[i] == 0.toByte() && ebsp[i + 1] == 0.toByte() && ebsp[i + 2] == 3.toByte()) {
                    // The two zeros are kept and the 03 is dropped. Scanning resumes at the byte
                    // after it, so that byte can begin a new match.
                    rbsp[j++] = ebsp[i++]
                    rbsp[j++] = ebsp[i++]
                    i++ //Skip emulation_prevention_three_byte
                    continue
                }
                rbsp[j++] = ebsp[i++]
            }
            // The last one or two bytes cannot start a three-byte pattern and are copied
            // unchanged. Empty or one-byte input goes straight to this loop.
            while (i < ebsp.size) {
                rbsp[j++] = ebsp[i++]
            }
            // The output is never longer than the input. It is trimmed to the bytes actually
            // written.
            return rbsp.copyOf(j)
        }
    }
}
