/*
 * Holds a serializable list of open-door schedules with order-sensitive value equality, a matching
 * hash and JSON text.
 */
package devices2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import app.value.convert.defaultJson

@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceOpenDoorScheduleList")
class DeviceOpenDoorScheduleList(
    val schedules: List<DeviceOpenDoorSchedule>
) {

    /**
     * Equal only with the same schedules in the same order; the size check keeps indices in range.
     */
    override fun equals(other: Any?): Boolean =
        other is DeviceOpenDoorScheduleList &&
            schedules.size == other.schedules.size &&
            schedules.indices.all { schedules[it] == other.schedules[it] }

    // Seeded with the list size rather than 1
    override fun hashCode(): Int {
        var result = schedules.size
        for (schedule in schedules) {
            // One schedule with hash h gives 1 * 31 + h; an empty list gives 0.
            result = result * 31 + schedule.hashCode()
        }
        return result
    }

    override fun toString(): String = defaultJson.encodeToString(this)
}
