/*
 * Serializable holder of optional motion settings, with every field defaulting to null; toString
 * renders the whole object, including sensitivity, pir and bitrate, as JSON through the shared
 * default Json instance.
 */
package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Equality and hash code only consider the cooldownInS and userSettingOn fields.
 */
@Serializable
class DeviceMotionSettings(
    val cooldownInS: UInt? = null,
    val userSettingOn: Boolean? = null,
    val sensitivity: UInt? = null,
    val pir: Boolean? = null,
    val bitrate: Int? = null,
) {
    override fun equals(other: Any?): Boolean {
        return other is DeviceMotionSettings && cooldownInS == other.cooldownInS && userSettingOn == other.userSettingOn
    }

    override fun hashCode(): Int {
        var result = cooldownInS?.hashCode() ?: 0
        // A null field contributes 0; for example, cooldownInS=5u with userSettingOn=null gives
        // 31*5+0=155.
        result = 31 * result + (userSettingOn?.hashCode() ?: 0)
        return result
    }

    override fun toString() = JsonDefaults.defaultJson.encodeToString(this)

    companion object
}
