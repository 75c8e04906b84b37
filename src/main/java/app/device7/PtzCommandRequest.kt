/*
 * Holds a serializable PTZ command request with x and y positions under the JSON keys x and y.
 * toString returns that JSON.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlSendPtzCommandRequest")
class PtzCommandRequest(
    @SerialName("x") val xPosition: Int,
    @SerialName("y") val yPosition: Int
) {
    override fun toString(): String = Json.encodeToString(this)
}
