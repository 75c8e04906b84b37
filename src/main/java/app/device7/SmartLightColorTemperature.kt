/*
 * Serializable smart-light colour temperature: encode writes a flag and two ByteHex parts, parse
 * reads a decimal integer string, and toString gives JSON.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.SmartLightColorTemperature")
data class SmartLightColorTemperature(
	var enabled: Boolean? = null,
	var cold: UInt? = null,
	var warm: UInt? = null
) {
	/**
	 * A null or false enabled writes 00; cold and warm become UByte first, so only their low 8
	 * bits reach ByteHex.
	 */
	fun encode() = (if (enabled == true) "01" else "00") +
			ByteHex.byteToHex(cold?.toUByte()) + ByteHex.byteToHex(warm?.toUByte())

	/** @return [SmartLightColorTemperature] [Json]. */
	override fun toString() = Json.encodeToString(serializer(), this)

	companion object {

		/** Enabled flag is bit 16, cold is bits 8..15, warm is bits 0..7. */
		fun parse(value: String?): SmartLightColorTemperature? {

			if (value.isNullOrEmpty()) return null
			return try {
				// Read as decimal; e.g. 65808 is 0x10110, giving enabled true, cold 1 and warm 16.
				val source = Integer.parseInt(value!!);
				SmartLightColorTemperature(
					(source and 0x10000) == 0x10000,
					(source shr 8 and 0xFF).toUInt(),
					(source and 0xFF).toUInt()
				)
			} catch (thr: Exception) {
				// Non-numeric or out-of-range text gives null instead of an exception.
				null
			}
		}
	}
}
