/*
 * Holds one string code field, encoded and decoded through kotlinx serialization.
 */
package devices2

import kotlinx.serialization.Serializable

@Serializable
data class AddDeviceOpenDoorScheduleResponse(
  val code: String,
)
