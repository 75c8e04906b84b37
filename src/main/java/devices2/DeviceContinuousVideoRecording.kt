/*
 * Holds one continuous recording entry: its creation time, origin and signed URLs, and an optional
 * size. It is serialized under the fixed serial name given below.
 */
package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

// Serial name kept as the SDK's class name
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceContinuousVideoRecording")
class DeviceContinuousVideoRecording(
    val createTime: Long,
    val originUrl: String,
    val signedUrl: String,
    val size: Long? = null
) {

    /**
     * Printing yields JSON built with the shared default Json settings, instead of the usual class
     * name and hash, so logs show the field values.
     */
    override fun toString(): String {
        return JsonDefaults.defaultJson.encodeToString(this)
    }
}
