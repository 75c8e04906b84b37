/*
 * Holds sound-detection settings for a device shadow: an optional on flag and an optional Float
 * sensitivity. It has a per-field copy built through thenIf and a JSON toString.
 */
package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The mutable vars let callers change a setting in place, which affects every holder of the same
 * reference.
 */
@Serializable
@SerialName("com.melsatra.sdk.iot.packets.shadow.IoTDeviceSoundDetection")
class IoTDeviceSoundDetection(
        var on: Boolean? = null,
        var sensitivity: Float? = null
)
{
    // Builds a new instance, resolving each field against `from` with its own rule.
    fun copy(
            from: IoTDeviceSoundDetection? = null,
            on: ((Boolean?) -> Boolean)? = null,
            sensitivity: ((Float?) -> Boolean)? = null
    ) = IoTDeviceSoundDetection(
            on = thenIf(from, { it.on }, on),
            sensitivity = thenIf(from, { it.sensitivity }, sensitivity)
    )

    override fun toString(): String
    {
        // With default Json, an all-null instance prints {} and IoTDeviceSoundDetection(on = true)
        // prints {"on":true}.
        return Json.encodeToString(this)
    }
}
