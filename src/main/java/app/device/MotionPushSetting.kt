/*
 * Keeps a device's motion push setting as mutable nullable fields, where null means unset,
 * serialized under a fixed name.
 */
package app.device

import devices2.DevicePushFilterList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import app.value.convert.JsonDefaults

@Serializable
@SerialName("com.melsatra.sdk.device.data.source.InternalDeviceMotionPushSetting")
data class MotionPushSetting(
        var enable: Boolean? = null,
        var useFilter: Boolean? = null,
        var filterList: DevicePushFilterList? = null,
) {
        /**
         * Gives the setting as JSON from the shared lenient Json instance in place of the
         * data-class default text, so every field, including the filter list, shows up encoded.
         */
        override fun toString(): String {
                val pretty = JsonDefaults.lenientJson
                return pretty.encodeToString(this)
        }
}
