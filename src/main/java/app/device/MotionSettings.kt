/*
 * Holds motion detection settings as nullable fields that kotlinx.serialization encodes, with
 * get...Value and set... accessors around them. A null field means the setting is unset, and
 * toString renders the current values as JSON through lenientJson.
 */
package app.device

import app.value.convert.lenientJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The annotation fixes the serial name, so renaming or moving the class does not change the type
 * name written into encoded data.
 */
@Serializable
@SerialName("com.melsatra.sdk.device.data.source.InternalDeviceMotionSettings")
class MotionSettings(
    private var coolDownInSec: UInt? = null,
    @JvmField var userSettingOn: Boolean? = null,
    private var sensitivity: UInt? = null,
    @JvmField var pir: Boolean? = null,
    @JvmField var bitrate: Int? = null,
) {
    fun getCoolDownInSecValue() = coolDownInSec

    fun getUserSettingOnValue() = userSettingOn

    fun getBitrateValue() = bitrate

    fun getSensitivityValue() = sensitivity

    fun getPirValue() = pir

    fun setCoolDownInSec(coolDownInSec: UInt?) {
        this.coolDownInSec = coolDownInSec
    }

    fun setUserSettingOn(userSettingOn: Boolean?) {
        this.userSettingOn = userSettingOn
    }

    fun setSensitivity(sensitivity: UInt?) {
        this.sensitivity = sensitivity
    }

    fun setPir(pir: Boolean?) {
        this.pir = pir
    }

    fun setBitrate(bitrate: Int?) {
        this.bitrate = bitrate
    }

    override fun toString(): String {
        // The generated serializer is used directly, so how null fields appear in the output
        // depends on lenientJson's configuration.
        return lenientJson.encodeToString(MotionSettings.serializer(), this)
    }
}
