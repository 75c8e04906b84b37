/*
 * Holds the list of supported video modes and the current mode, compares both by value, and
 * serialises to JSON for toString.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.A4xDeviceVideoResolution")
class VideoResolution(var supportedModes: List<String>? = null, var mode: String? = null) {
    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoResolution) return false

        if (supportedModes != other.supportedModes) return false
        if (mode != other.mode) return false

        return true
    }

    /**
     * Both properties are mutable vars, so changing one after the object is used as a hash set
     * entry or map key changes this hash.
     */
    override fun hashCode(): Int {
        var result = supportedModes?.hashCode() ?: 0
        result = 31 * result + (mode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = Json.encodeToString(this)
}
