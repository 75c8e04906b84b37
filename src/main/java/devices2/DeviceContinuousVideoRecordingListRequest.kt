/*
 * Describes a request for one device's continuous recordings, keyed by serialNumber, with optional
 * time bounds, startKey and region. limit has no default, so every caller must pass it, even as
 * null.
 */
package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

// Serial name kept as the SDK's class name
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceContinuousVideoRecordingListRequest")
class DeviceContinuousVideoRecordingListRequest(
    val serialNumber: String,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val startKey: String? = null,
    val limit: Int?,
    val region: String? = null
) {

    /**
     * Renders the request as JSON with the shared default Json settings, so it can be logged.
     */
    override fun toString(): String {
        return JsonDefaults.defaultJson.encodeToString(this)
    }
}
