package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import yd.y_2

/**
 * The fixed serial name keeps the encoded type name unchanged if this Kotlin class is renamed or
 * moved.
 */
@Serializable
@SerialName("com.melsatra.sdk.iot.packets.shadow.IoTDeviceChimeSettings")
class IoTDeviceChimeSettings(
        var shortcutTime: y_2? = null,
        var type: y_2? = null
)
{
    // Builds a new instance, resolving each field against `from` with its own rule.
    fun copy(
            from: IoTDeviceChimeSettings? = null,
            shortcutTime: ((y_2?) -> Boolean)? = null,
            type: ((y_2?) -> Boolean)? = null
    ) = IoTDeviceChimeSettings(
            shortcutTime = thenIf(from, { it.shortcutTime }, shortcutTime),
            type = thenIf(from, { it.type }, type)
    )

    override fun toString(): String
    {
        // Fields left null are omitted from this JSON.
        return Json.encodeToString(this)
    }
}
