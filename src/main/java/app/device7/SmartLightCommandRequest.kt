/*
 * Holds a serializable smart-light command with an enable flag and an optional RGB color and color
 * temperature. toString returns its JSON; with default Json settings, fields left at their null
 * default are omitted.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlSendSmartLightCommandRequest")
class SmartLightCommandRequest(
    val enable: Boolean,
    val rgbColor: SmartLightRgbColor? = null,
    val colorTemperature: SmartLightColorTemperature? = null
) {
    override fun toString(): String = Json.encodeToString(this)
}
