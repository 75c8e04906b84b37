/*
 * Lists the two night vision modes a device can use, serialized under a fixed name.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.sdk.device.A4xDeviceNightVisionMode")
enum class A4xDeviceNightVisionMode { WightLight, PassiveInfraredRadiation }
