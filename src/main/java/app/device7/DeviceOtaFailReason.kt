/*
 * Serializable enum of three OTA failure reasons, each encoded by its entry name.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceOtaFailReason")
enum class DeviceOtaFailReason {
    Unknown,
    NetworkError,
    LowPower
}
