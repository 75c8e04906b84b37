/*
 * Renders bytes as lowercase hex, two characters each, e.g. 0x0A as "0a".
 */
package fileio

@OptIn(ExperimentalUnsignedTypes::class)
fun ByteArray.toHexString(): String = joinToString("") {
    val stringByte = it.toUByte().toString(16)
    when {
        stringByte.length < 2 -> if (stringByte.isEmpty()) {
            "00"
        } else {
            "0$stringByte"
        }

        else -> stringByte
    }

}
