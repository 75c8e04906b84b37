/*
 * Serializable request that carries one integer keepSeconds value, under a fixed serial name.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlLullabyGetPlayStateRequest")
class DeviceControlLullabyGetPlayStateRequest(
    val keepSeconds: Int
)
