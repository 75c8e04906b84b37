/*
 * Bitwise checksums. crc8 works MSB-first with polynomial 0x07 and a start value of 0, and crc16
 * is reflected with polynomial 0xA001 and a start value of 0. Both return 0 for empty input.
 */
package app.transport

internal object Checksums {

    fun crc8(data: ByteArray): Byte {
        var crc: Int = 0
        for (b in data) {
            var byte = b.toInt() and 0xFF
            for (i in 0..7) {
                val mix = (crc xor byte) and 0x80
                // crc is never masked, so bits above 7 pile up, but only bit 7 feeds back and
                // toByte keeps the low eight bits.
                crc = crc shl 1
                if (mix != 0) {
                    crc = crc xor 0x07
                }
                byte = byte shl 1
            }
        }
        return crc.toByte()
    }

    fun crc16(data: ByteArray): Int {
        var crc = 0
        for (b in data) {
            crc = crc xor (b.toInt() and 0xFF)
            for (i in 0..7) {
                val lsb = crc and 0x01
                crc = crc shr 1
                if (lsb != 0) {
                    crc = crc xor 0xA001
                }
            }
        }
        return crc and 0xFFFF
    }

}
