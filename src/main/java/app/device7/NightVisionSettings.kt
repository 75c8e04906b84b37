/*
 * Serializable night-vision settings whose three fields are nullable and mutable; toString labels
 * them with the A4x name instead of the class name.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.A4xDeviceNightVisionSettings")
data class NightVisionSettings(
	var mode: A4xDeviceNightVisionMode? = null,
	var sensitivity: A4xAmbientLightSensitivityLevel? = null,
	var enabled: Boolean? = null
) {
	override fun toString() = "A4xDeviceNightVisionSettings(mode=$mode, sensitivity=$sensitivity, enabled=$enabled)"
}
