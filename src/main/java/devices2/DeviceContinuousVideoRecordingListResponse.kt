/*
 * Wraps a list of DeviceContinuousVideoRecording entries with an optional startKey and expireAt.
 * Because videoList defaults to empty, input that lacks it decodes to an empty list instead of
 * failing.
 */
package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

// Serial name kept as the SDK's class name
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceContinuousVideoRecordingListResponse")
class DeviceContinuousVideoRecordingListResponse(
    val videoList: List<DeviceContinuousVideoRecording> = emptyList(),
    val startKey: String? = null,
    val expireAt: Long? = null
) {

    /**
     * Prints as JSON through the shared default Json, nesting each recording as an object of
     * fields.
     */
    override fun toString(): String {
        return JsonDefaults.defaultJson.encodeToString(this)
    }
}
