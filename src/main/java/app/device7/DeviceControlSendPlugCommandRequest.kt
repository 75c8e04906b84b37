/*
 * Serves as the sealed, serializable base type for plug command requests and declares no members
 * of its own.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlSendPlugCommandRequest")
sealed class DeviceControlSendPlugCommandRequest
