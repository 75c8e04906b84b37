/*
 * Serializable payload naming an open-door schedule to delete, with its code, time window and
 * status.
 */
package devices2

import kotlinx.serialization.Serializable

@Serializable
data class DeleteDeviceOpenDoorScheduleRequest(
    val name: String,
    val code:String,
    val startTime:Long,
    val endTime:Long,
    val status:Int
)
