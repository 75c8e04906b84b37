/*
 * Holds a serializable set of motion settings whose fields are mostly nullable, and builds new
 * instances by running every field through the merge helper with another instance and a per-field
 * rule.
 */
package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial names fix the encoded keys, so bodyDetection is read and written under the key bd,
 * and renaming a property leaves the format unchanged.
 */
@Serializable
@SerialName("com.example.sdk.iot.packets.shadow.IoTDeviceMotionSettings")
class DeviceMotionSettings(
    @SerialName("on") var on: Boolean? = null,
    @SerialName("sensitivity") var sensitivity: UInt? = null,
    @SerialName("pir") var pir: Boolean? = null,
    @SerialName("zone") var zone: Set<Int> = emptySet(),
    @SerialName("zone2") var zone2: Int? = null,
    @SerialName("zone3") var zone3: String? = null,
    @SerialName("time2") var time2: String? = null,
    @SerialName("bd") var bodyDetection: Boolean? = null
) {

    /**
     * Returns a new instance whose fields are resolved from this object and [other],
     * each through its optional rule.
     */
    fun copy (
        other: DeviceMotionSettings? = null,
        onRule: ((Boolean?) -> Boolean?)? = null,
        sensitivityRule: ((UInt?) -> UInt?)? = null,
        pirRule: ((Boolean?) -> Boolean?)? = null,
        zoneRule: ((Set<Int>) -> Set<Int>)? = null,
        zone2Rule: ((Int?) -> Int?)? = null,
        zone3Rule: ((String?) -> String?)? = null,
        time2Rule: ((String?) -> String?)? = null,
        bodyDetectionRule: ((Boolean?) -> Boolean?)? = null
    ): DeviceMotionSettings {

        // Every field gets the same other argument, and a null rule is passed on as null, so merge
        // alone decides how a field without a rule is resolved; zone is the only non-null field,
        // so its selector and rule work on Set<Int>.
        return DeviceMotionSettings (
            on = merge (other, { it.on }, onRule),
            sensitivity = merge (other, { it.sensitivity }, sensitivityRule),
            pir = merge (other, { it.pir }, pirRule),
            zone = merge (other, { it.zone }, zoneRule),
            zone2 = merge (other, { it.zone2 }, zone2Rule),
            zone3 = merge (other, { it.zone3 }, zone3Rule),
            time2 = merge (other, { it.time2 }, time2Rule),
            bodyDetection = merge (other, { it.bodyDetection }, bodyDetectionRule)
        )
    }
}
