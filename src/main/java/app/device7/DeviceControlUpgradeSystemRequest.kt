package app.device7

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * This serial name, not the Kotlin class name, identifies the type in its serial descriptor.
 */
@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlUpgradeSystemRequest")
class DeviceControlUpgradeSystemRequest(
    // Must be present when decoding, even though the constructor has a default
    @Required
    val voiceReminder: Boolean = false,
) {
    override fun toString(): String = Json.encodeToString(this)
}
