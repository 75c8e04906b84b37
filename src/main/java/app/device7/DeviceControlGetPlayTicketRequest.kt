/*
 * Describes a play-ticket request as a serializable value whose text form is its JSON encoding.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlGetPlayTicketRequest")
class DeviceControlGetPlayTicketRequest(
    val callType: PlayCallType,
    val provider: PlayChannel,
    val uname: String?,
    val sensorId: Int? = null,
) {
    /**
     * The default Json leaves out sensorId while it keeps its null default.
     */
    override fun toString(): String = Json.encodeToString(this)
}
