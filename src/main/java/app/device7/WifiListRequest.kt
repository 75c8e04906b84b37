/*
 * Fieldless serializable request asking a device for its WiFi list.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlGetWiFiListRequest")
class WifiListRequest
