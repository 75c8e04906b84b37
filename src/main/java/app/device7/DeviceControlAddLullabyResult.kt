/*
 * Serializable result of an add-lullaby request, holding only an integer code.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlAddLullabyResult")
class DeviceControlAddLullabyResult(
    val code: Int
)
