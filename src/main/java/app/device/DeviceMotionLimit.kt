/*
 * Holds an optional minimum motion cooldown in seconds, serialized under a fixed name.
 */
package app.device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.data.source.InternalDeviceMotionLimit")
class DeviceMotionLimit(
        var minCooldownInS: UInt? = null,
)
