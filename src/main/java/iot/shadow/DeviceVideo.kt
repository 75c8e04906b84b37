/*
 * Holds nullable serializable video settings: a reassignable mode string, a mutable map of
 * supported modes, and four integer bounds or levels. copy assembles a new instance by passing
 * each field through transformThen with this object, an optional other instance and a rule.
 * toString emits the fields as JSON.
 */
package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.shadow.IoTDeviceVideo")
class DeviceVideo
    /**
     * All fields default to null. Because the default Json omits values equal to their defaults,
     * null fields never appear in toString output.
     */
    constructor(
        @SerialName("mode")
        var mode: String? = null,
        @SerialName("supportModes")
        val supportModes: MutableMap<String, String>? = null,
        @SerialName("bitrateMin")
        val bitrateMin: Int? = null,
        @SerialName("bitrateMax")
        val bitrateMax: Int? = null,
        @SerialName("bitrateLevel")
        val bitrateLevel: Int? = null,
        @SerialName("resolutionLevel")
        val resolutionLevel: Int? = null
    ) {
    /** Returns a new instance whose fields are each resolved by [transformThen] from this and [other]. */
    fun copy(
        other: DeviceVideo? = null,
        modeRule: ((String?) -> String?)? = null,
        supportModesRule: ((MutableMap<String, String>?) -> MutableMap<String, String>?)? = null,
        bitrateMinRule: ((Int?) -> Int?)? = null,
        bitrateMaxRule: ((Int?) -> Int?)? = null
    ) : DeviceVideo {
        // Only four fields accept a caller rule. bitrateLevel and resolutionLevel are always
        // resolved with a null rule. Whatever map transformThen returns for supportModes is stored
        // as is, with no copy made here.
        return DeviceVideo(
            mode = transformThen(base = this, other = other, transform = { it.mode }, rule = modeRule),
            supportModes = transformThen(base = this, other = other, transform = { it.supportModes }, rule = supportModesRule),
            bitrateMin = transformThen(base = this, other = other, transform = { it.bitrateMin }, rule = bitrateMinRule),
            bitrateMax = transformThen(base = this, other = other, transform = { it.bitrateMax }, rule = bitrateMaxRule),
            bitrateLevel = transformThen(base = this, other = other, transform = { it.bitrateLevel }, rule = null),
            resolutionLevel = transformThen(base = this, other = other, transform = { it.resolutionLevel }, rule = null)
        )
    }

    override fun toString(): String {
        // For example, DeviceVideo(mode = "a") gives {"mode":"a"}.
        return Json.encodeToString(this)
    }
}
