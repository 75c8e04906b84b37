/*
 * Defines an empty serializable unlock-door request that carries no fields.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name replaces the Kotlin class name when encoded.
 */
@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlUnlockDoorRequest")
class DeviceControlUnlockDoorRequest
