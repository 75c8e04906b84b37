/*
 * Serializable sealed base with no members, under a fixed serial name.
 */
package devices2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.AbsDeviceRTMPStreamData")
sealed class AbsDeviceRTMPStreamData
