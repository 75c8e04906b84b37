/*
 * Serializable request naming the lullaby to delete by a single musicId string.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlDeleteLullabyRequest")
class DeviceControlDeleteLullabyRequest(
    val musicId: String
)
