package app.device2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What the device manager tells its listeners and the Flutter side: the kind of change, the device
 * it is about, the control session that asked, and for reloaded init data the data as JSON.
 */
@Serializable
@SerialName("com.melsatra.sdk.device.manager.DeviceManagerEvent")
class DeviceManagerEvent(
    val type: DeviceManagerEventType,
    val serialNumber: String? = null,
    val controlSessionId: String? = null,
    val data: String? = null,
)
