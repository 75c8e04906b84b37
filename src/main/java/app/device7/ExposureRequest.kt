/*
 * Holds an exposure point as two floats and renders itself as a JSON object with keys x and y
 * through kotlinx.serialization.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlSendExposureCommandRequest")
class ExposureRequest(val x: Float, val y: Float) {
    companion object {}

    override fun toString(): String = Json.encodeToString(this)
}
