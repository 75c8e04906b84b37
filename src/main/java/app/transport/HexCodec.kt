/*
 * Turns each byte into two bytes, both with the top bit set, and back. For example, 0x3C encodes
 * to 0x8C, 0x93. decode keeps only the low nibble of each byte and drops an odd final byte.
 */
package app.transport

internal object HexCodec {

    /**
     * 高低位交错hex编码：
     * x[i]每一个字节都分成4位为一组低位和高位，分别放置在y[2i]和y[2i+1]，
     * 低位所在字节的高四位为0x8，高位所在字节的高四位为0x9
     * 低四位和高四位都以小端方式分开
     */
    fun encode(src: ByteArray): ByteArray {
        val bs = ByteArray(src.size * 2)
        for (i in src.indices) {
            bs[i shl 1] = ((src[i].toInt() and 0xF) or 0x80).toByte()
            bs[(i shl 1) + 1] = (((src[i].toInt() shr 4) and 0xF) or 0x90).toByte()
        }
        return bs
    }

    /**
     * 高低位交错hex解码
     */
    fun decode(encoded: ByteArray): ByteArray {
        val rs = ByteArray(encoded.size / 2)
        for (i in rs.indices) {
            val lowerNibble = (encoded[i shl 1].toInt() and 0xF)
            val upperNibble = (encoded[(i shl 1) + 1].toInt() and 0xF)
            rs[i] = (lowerNibble or (upperNibble shl 4)).toByte()
        }
        return rs
    }

}
