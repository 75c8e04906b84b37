/*
 * Serializable wrapper carrying a device coordinate as one unparsed string.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xDeviceCurrentCoordinate")
class DeviceCurrentCoordinate(
    val coordinate: String
)
