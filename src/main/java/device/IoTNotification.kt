/*
 * A serializable notification that pairs an IoTNotificationType with a plain string payload.
 */
package device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.device.IoTNotification")
data class IoTNotification(val type: IoTNotificationType, val data: String)
