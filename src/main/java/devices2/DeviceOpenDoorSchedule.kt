/*
 * Serializable open-door schedule whose times are Long values, with value equality over all seven
 * fields and JSON text from toString.
 */
package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class DeviceOpenDoorSchedule(
    /**
     * Name of the schedule
     */
    val name: String,

    /**
     * Code of the schedule
     */
    val code: String,

    /**
     * Start time of the schedule
     */
    val startTime: Long,

    /**
     * End time of the schedule
     */
    val endTime: Long,

    val status: Int,

    /**
     * Time when the schedule was created
     */
    val createdAt: Long? = null,

    val createdBy: String? = null,
) {
    /**
     * Builds the request from name, code and the time range, but always passes the private
     * constant 2 instead of the stored status, and drops createdAt and createdBy.
     */
    fun toModel(): DeleteDeviceOpenDoorScheduleRequest = DeleteDeviceOpenDoorScheduleRequest(name, code, startTime, endTime, statusEnabled)

    companion object {
        private const val statusEnabled = 2
    }

    /**
     * Compares every field, and hashCode folds in the same seven fields, so equal schedules hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is DeviceOpenDoorSchedule && name == other.name && code == other.code && startTime == other.startTime && endTime == other.endTime &&
                status == other.status && createdAt == other.createdAt && createdBy == other.createdBy
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        // status is already an Int, so it is added directly without calling hashCode.
        result = 31 * result + status
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (createdBy?.hashCode() ?: 0)
        return result
    }

    override fun toString() = JsonDefaults.defaultJson.encodeToString(this)
}
