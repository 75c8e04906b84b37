/*
 * Serializable siren simulator state keyed by serial number, with the alarm off and a 5,000 ms
 * duration by default. toString renders it as JSON.
 */
package app.device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.data.source.A4xDeviceSirenSimulator")
data class SirenSimulatorData(
    val serialNumber: String,
    var alarmEnabled: Boolean = false,
    var alarmDurationMills: Long = 5_000,
) {
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
