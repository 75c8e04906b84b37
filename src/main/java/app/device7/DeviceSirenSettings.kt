/*
 * Holds siren settings (alarm on/off, length in seconds, volume and a timer schedule), with
 * equality, hashing and a JSON toString all covering the four fields.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceSirenSettings")
data class DeviceSirenSettings (

    var needAlarm: Boolean? = null,

    var alarmSeconds: Int? = null,

    var alarmVolume: Int? = null,

    var scheduler: DeviceTimerList? = null

) {
    override fun equals(other: Any?): Boolean {
        // The scheduler is compared through DeviceTimerList's own equals.
        if(other is DeviceSirenSettings && needAlarm==other.needAlarm && alarmSeconds==other.alarmSeconds && alarmVolume==other.alarmVolume && scheduler==other.scheduler){
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Fields are folded in declaration order with multiplier 31, and a null field adds 0.
        var result = needAlarm.hashCode()
        result = 31 * result + alarmSeconds.hashCode()
        result = 31 * result + alarmVolume.hashCode()
        result = 31 * result + scheduler.hashCode()
        return result
    }

    override fun toString() : String {
        // The scheduler is encoded nested, and null fields left at their defaults are omitted from
        // the output.
        return Json.encodeToString(serializer(),this)
    }
}
