/*
 * Serializable result of a delete-lullaby request, holding only an integer code.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlDeleteLullabyResult")
class DeviceControlDeleteLullabyResult(
    val code: Int
)
