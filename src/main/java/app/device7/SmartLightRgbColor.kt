/*
 * Models a light colour as an optional enabled flag and three optional channel bytes, where parse
 * unpacks an integer string into them, toHexString packs them back into text, and equality covers
 * all four fields.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.SmartLightRgbColor")
class SmartLightRgbColor(
    var enabled: Boolean? = null,
    @SerialName("r") var red: UByte? = null,
    @SerialName("g") var green: UByte? = null,
    @SerialName("b") var blue: UByte? = null
) {
    companion object {
        // Decimal int: bit 24 is the enabled flag, then one byte each for red, green and blue.
        fun parse(hex: String?): SmartLightRgbColor? {
            val hex = hex ?: return null
            if (hex.isEmpty()) return null
            try {
                // Non-numeric text throws here and the catch below turns it into null; for example
                // "16777471" gives enabled true, red 0, green 0 and blue 255.
                val i = hex.toInt()
                val enable = (i and 0x01000000) == 0x01000000
                val red = ((i shr 16) and 0xff).toUByte()
                val green = ((i shr 8) and 0xff).toUByte()
                val blue = (i and 0xff).toUByte()
                return SmartLightRgbColor(enable, red, green, blue)
            } catch (e: Exception) {
                return null
            }
        }
    }

    fun toHexString(): String {
        // Any enabled value other than true, including null, yields the "00" prefix.
        return (if (enabled == true) "01" else "00") + ByteHex.byteToHex(red) + ByteHex.byteToHex(green) + ByteHex.byteToHex(blue)
    }

    override fun equals(other: Any?): Boolean =
        other is SmartLightRgbColor && enabled == other.enabled && red == other.red && green == other.green && blue == other.blue

    override fun hashCode(): Int {
        var result = enabled?.hashCode() ?: 0
        result = 31 * result + (red?.hashCode() ?: 0)
        result = 31 * result + (green?.hashCode() ?: 0)
        result = 31 * result + (blue?.hashCode() ?: 0)
        return result
    }

    /**
     * With default Json settings, channels that are still null are left out, and red, green and
     * blue appear under the keys r, g and b.
     */
    override fun toString(): String = Json.encodeToString(this)
}
