/*
 * Serializable sound-detection push setting with one optional flag.
 */
package devices2

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceSoundDetectionPushSetting")
data class DeviceSoundDetectionPushSetting(val enable: Boolean? = null) {
    /**
     * Text form is JSON from the shared defaultJson format, not the data-class default.
     */
    override fun toString(): String = defaultJson.encodeToString(this)
}
