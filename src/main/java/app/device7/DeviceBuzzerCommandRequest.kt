/*
 * Serializable request that turns the buzzer on or off, with an optional duration, and gives its
 * JSON form from toString.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlSendBuzzerCommandRequest")
class DeviceBuzzerCommandRequest(
	val enable: Boolean,
	val duration: UInt? = null
) {
	/** @return [DeviceBuzzerCommandRequest] [Json]. */
	override fun toString(): String = Json.encodeToString(serializer(), this)
}
