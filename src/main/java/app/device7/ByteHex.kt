/*
 * Renders a nullable unsigned byte as exactly two hex characters, and checks a frame-mode name
 * against three fixed values.
 */
package app.device7

import app.hex.HexUtils

/** Byte thành hex 2 ký tự. */
object ByteHex {

    fun byteToHex(b: UByte?): String {
        // A null byte counts as zero.
        val value = (b?.toByte() ?: 0).toInt() and 0xFF
        val hex = HexUtils.intToHex(value)
        return if (hex.length == 1) "0$hex" else hex.substring(hex.length - 2, hex.length)
    }

     fun isValidFrameMode(mode: String?): Boolean =
        mode == "least_frames" || mode == "medium" || mode == "most_frames"
}
