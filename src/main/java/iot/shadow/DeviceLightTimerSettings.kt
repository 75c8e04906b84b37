/*
 * Holds four optional, mutable timer fields and builds new instances by passing each field through
 * merge with an optional rule; toString renders the settings as JSON text.
 */
package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.example.sdk.iot.packets.shadow.IoTDeviceLightTimerSettings")
class DeviceLightTimerSettings(
    var manual: UInt? = null,
    var pir: UInt? = null,
    var pirTriggerType: UInt? = null,
    var scheduler: String? = null,
)
{
    /**
     * Builds new settings from the fields of this and [other], each handed to its rule when one is given.
     */
    fun copy(
        other: DeviceLightTimerSettings? = null,
        manual: ((UInt?) -> UInt?)? = null,
        pir: ((UInt?) -> UInt?)? = null,
        pirTriggerType: ((UInt?) -> UInt?)? = null,
        scheduler: ((String?) -> String?)? = null,
    ): DeviceLightTimerSettings {
        // Unlike the metadata copy, a missing rule goes to merge as null instead of being replaced
        // by a default.
        return DeviceLightTimerSettings(
            merge(other, { it.manual }, manual),
            merge(other, { it.pir }, pir),
            merge(other, { it.pirTriggerType }, pirTriggerType),
            merge(other, { it.scheduler }, scheduler),
        )
    }

    override fun toString(): String {
        // The default Json has encodeDefaults off, so any field still holding its null default is
        // left out of the text.
        return Json.encodeToString(this)
    }
    
}
