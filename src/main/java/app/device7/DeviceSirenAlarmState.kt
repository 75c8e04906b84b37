/*
 * Holds whether a siren alarm is on and how long it lasts in milliseconds, with value equality
 * over both fields and JSON text for toString.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceSirenAlarmState")
class DeviceSirenAlarmState (
    var alarmEnabled: Boolean? = null,
    var alarmDurationMs: Long? = null
) {
    override fun equals(other: Any?): Boolean {
        return (other is DeviceSirenAlarmState && alarmEnabled == other.alarmEnabled && alarmDurationMs == other.alarmDurationMs)
    }

    override fun hashCode(): Int {
        var result = if (alarmEnabled != null) alarmEnabled.hashCode() else 0
        // A null field adds 0, so enabled true with a null duration hashes to 31 * 1231 = 38161.
        result = 31 * result + if (alarmDurationMs != null) alarmDurationMs.hashCode() else 0
        return result
    }

    override fun toString(): String {
        // The default Json instance omits properties equal to their null defaults, so an all-null
        // state prints as {}.
        return Json.encodeToString(serializer(), this)
    }

}
