/*
 * Groups a device event's optional motion, doorbell and sound details into one serializable
 * record.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so input without that key still decodes.
 */
@Serializable
@SerialName("com.melsatra.sdk.event.DeviceEventExtra")
data class DeviceEventExtra(
    val motion: DeviceEventExtraMotion? = null,
    val doorbell: DeviceEventExtraDoorbell? = null,
    val sound: DeviceEventExtraSound? = null,
) {
    companion object
}
