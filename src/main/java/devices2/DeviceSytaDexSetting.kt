/*
 * Holds two optional flags and a time string, whose Kotlin names map to the JSON keys on, push and
 * time2. Every field defaults to null, so any subset may be absent when decoding.
 */
package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

// Serial name kept as the SDK's class name
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceSytaDexSetting")
data class DeviceSytaDexSetting(
    @SerialName("on") val enabled: Boolean? = null,
    @SerialName("push") val pushEnabled: Boolean? = null,
    @SerialName("time2") val time: String? = null
) {

    /**
     * Unlike the other device classes here, this uses lenientJson, so its output follows that
     * instance's settings rather than defaultJson's.
     */
    override fun toString(): String {
        return JsonDefaults.lenientJson.encodeToString(this)
    }
}
