/*
 * Carries a name plus start and end times for JSON serialization.
 */
package devices2

import kotlinx.serialization.Serializable

@Serializable
data class AddDeviceOpenDoorScheduleRequest(
  val name: String,
  val startTime: Long,
  val endTime: Long,
)
