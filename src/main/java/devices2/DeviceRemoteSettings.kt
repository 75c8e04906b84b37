/*
 * Holds a device's optional remote setting sections as one serializable value. It compares and
 * hashes by all six sections and prints itself as JSON through the shared defaultJson encoder.
 */
package devices2

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class DeviceRemoteSettings(
    val motion: DeviceMotionSettings? = null,
    val push: DevicePushSettings? = null,
    val light: DeviceLightSettings? = null,
    val desiredSettings: DeviceDesiredSettings? = null,
    val rtmpStreaming: DeviceRTMPStreamSettings? = null,
    val sytaDex: DeviceSytaDexSetting? = null
) {
    override fun equals(other: Any?): Boolean {
        // A null or differently typed argument is never equal; the class is final, so no subclass
        // can pass this check.
        if (other !is DeviceRemoteSettings) return false
        return motion == other.motion && push == other.push && light == other.light &&
            desiredSettings == other.desiredSettings && rtmpStreaming == other.rtmpStreaming &&
            sytaDex == other.sytaDex
    }

    /**
     * Hashes the same sections that equals compares, so equal settings give equal hashes; each
     * absent section adds 0, so all-null settings hash to 0.
     */
    override fun hashCode(): Int {
        var result = motion?.hashCode() ?: 0
        result = 31 * result + (motion?.hashCode() ?: 0)
        result = 31 * result + (push?.hashCode() ?: 0)
        result = 31 * result + (light?.hashCode() ?: 0)
        result = 31 * result + (desiredSettings?.hashCode() ?: 0)
        result = 31 * result + (rtmpStreaming?.hashCode() ?: 0)
        result = 31 * result + (sytaDex?.hashCode() ?: 0)
        return result
    }

    // Rendered as JSON.
    override fun toString(): String = defaultJson.encodeToString(this)
}
