/*
 * Serializable motor command request: a target X/Y point plus a mode string.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlSendMotorCommandRequest")
class DeviceControlSendMotorCommandRequest(
    val targetX: Int,
    val targetY: Int,
    val mode: String
) {
    /**
     * Gives compact JSON with properties in declared order, e.g. targetX 3 and targetY 4 become
     * {"targetX":3,"targetY":4,"mode":"m"}.
     */
    override fun toString(): String {
        return Json.Default.encodeToString(this)
    }
}
