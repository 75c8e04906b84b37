/*
 * Serializable floodlight timer settings whose fields are all optional and default to null.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceFloodlightTimer")
data class DeviceFloodlightTimer(
    var manual: UInt? = null,
    var pir: UInt? = null,
    var pirTriggerType: NightMode? = null,
    var scheduler: DeviceTimerList? = null
) {
    /**
     * Renders the object as JSON with the default Json instance.
     */
    override fun toString(): String = Json.encodeToString(serializer(), this)
}
