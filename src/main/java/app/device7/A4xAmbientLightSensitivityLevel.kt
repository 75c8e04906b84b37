/*
 * Serializable enum of three ambient light sensitivity levels, Low to High, under a fixed serial
 * name.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.A4xDeviceAmbientLightSensitivityLevel")
enum class A4xAmbientLightSensitivityLevel {
    Low,
    Medium,
    High,
}
