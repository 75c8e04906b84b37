/*
 * Holds a serializable speaker volume range with a mutable current level, written under the JSON
 * keys min, max and current.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceSpeakerVolume")
class DeviceSpeakerVolume(
    @SerialName("min") val minVolume: Int,
    @SerialName("max") val maxVolume: Int,
    @SerialName("current") var currentVolume: Int?
) {
    /**
     * Equality and hash cover all three fields. Changing currentVolume alters both, so an instance
     * held in a set or map key must not be changed.
     */
    override fun equals(other: Any?): Boolean =
        other is DeviceSpeakerVolume && other.minVolume == minVolume && other.maxVolume == maxVolume &&
                other.currentVolume == currentVolume

    // A missing current volume hashes as -1
    override fun hashCode(): Int = (minVolume * 31 + maxVolume) * 31 + (currentVolume ?: -1)

    override fun toString(): String = Json.encodeToString(this)
}
