package app.hex

object HexUtils {
    /** The 32 bits of [value] as eight hex digits, zero-padded (the fixed width timer records are read back at). */
    fun intToHex(value: Int): String = String.format("%08x", value)
}
