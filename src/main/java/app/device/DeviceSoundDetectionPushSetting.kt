/*
 * Serializable sound-detection push setting with a nullable enable flag. Equality and hashing
 * depend only on that flag, and toString uses JsonDefaults' lenient JSON configuration.
 */
package app.device

import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.device.data.source.InternalDeviceSoundDetectionPushSetting")
class DeviceSoundDetectionPushSetting(var enable: Boolean? = null) {
    /**
     * A null flag hashes to 0, while true and false use Boolean's own hash codes, which keeps
     * hashing consistent with equals.
     */
    override fun hashCode(): Int = enable?.hashCode() ?: 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceSoundDetectionPushSetting) return false

        if (enable != other.enable) return false

        return true
    }

    override fun toString(): String =
        JsonDefaults.lenientJson.encodeToString(this)
}
