/*
 * Little-endian conversions between byte arrays and Int or Short, where byte 0 is least
 * significant, plus an object that calls them. Reads use only the first four or two bytes and
 * throw on shorter arrays.
 */
package fileio

/**
 * Each step shifts the higher bytes up and ORs in the next one, e.g. [0x01, 0x02, 0x00, 0x00]
 * gives 0x0201 = 513.
 */
fun ByteArray.toInt(): Int =
    if (size >= 4)
        ((this[3].toInt() and 0xff) shl 8 or (this[2].toInt() and 0xff)) shl 8 or (this[1].toInt() and 0xff) shl 8 or (this[0].toInt() and 0xff)
    else
        throw RuntimeException("byteArray count must be greater than or equal to 4")

fun ByteArray.toShort(): Short =
    if (size >= 2)
        ((this[1].toInt() and 0xff) shl 8 or (this[0].toInt() and 0xff)).toShort()
    else
        throw RuntimeException("byteArray count must be greater than or equal to 2")

/**
 * Writes the low byte first, so toInt reads the result back unchanged.
 */
fun Int.toBytes(): ByteArray = byteArrayOf((this and 0xFF).toByte(), (this shr 8).toByte(), (this shr 16).toByte(), (this shr 24).toByte())

fun Short.toBytes(): ByteArray = byteArrayOf(this.toByte(), (this.toInt() shr 8 and 0xFF).toByte())

/** The object form the frame header and packet encoder call, over the functions above. */
object ByteConverter {
    fun toBytes(value: Int): ByteArray = value.toBytes()

    fun toInt(bytes: UByteArray): Int = bytes.asByteArray().toInt()
}
