/*
 * Declares a serializable request type with no properties, under a fixed serial name.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlRebootRequest")
class DeviceControlRebootRequest
