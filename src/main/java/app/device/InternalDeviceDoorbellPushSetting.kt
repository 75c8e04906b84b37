package app.device

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable

@Serializable
data class InternalDeviceDoorbellPushSetting(
    var enable: Boolean? = null
) {
    /**
     * toString gives JSON, replacing the data class's generated text form.
     */
    override fun toString() = InternalDeviceDoorbellPushSetting.serializer().let {
        JsonDefaults.lenientJson.encodeToString(it, this)
    }
}
