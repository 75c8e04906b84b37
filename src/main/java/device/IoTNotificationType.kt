/*
 * A serializable set of IoT notification kinds, which holds one value, lullabyPlayState.
 */
package device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.device.IoTNotificationType")
enum class IoTNotificationType {
    lullabyPlayState;
}
