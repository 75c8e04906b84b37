/*
 * Motor target coordinates and mode, sent as the motor field.
 */
package app.iot.command

import kotlinx.serialization.Serializable

@Serializable 
class MotorParam(
	val targetX: Int,
	val targetY: Int,
    val mode: String
)
