/*
 * Holds a device shadow's chime settings as two optional unsigned values. It offers a per-field
 * copy that hands each field's choice to thenIf, and prints itself as JSON.
 */
package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * This is a plain class rather than a data class, so equality is by reference and the copy below
 * is hand-written.
 */
@Serializable
@SerialName("com.melsatra.sdk.iot.packets.shadow.IoTDeviceChimeSettings")
class IoTDeviceChimeSettings(
        var shortcutTime: UInt? = null,
        var type: UInt? = null
)
{
    // Builds a new instance, resolving each field against `from` with its own rule.
    fun copy(
            from: IoTDeviceChimeSettings? = null,
            shortcutTime: ((UInt?) -> Boolean)? = null,
            type: ((UInt?) -> Boolean)? = null
    ) = IoTDeviceChimeSettings(
            shortcutTime = thenIf(from, { it.shortcutTime }, shortcutTime),
            type = thenIf(from, { it.type }, type)
    )

    override fun toString(): String
    {
        // Default Json leaves out properties still at their null default, so
        // IoTDeviceChimeSettings(type = 2u) prints {"type":2}.
        return Json.encodeToString(this)
    }
}
