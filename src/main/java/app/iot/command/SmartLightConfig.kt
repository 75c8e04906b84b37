/*
 * Holds serializable light settings in which every field is nullable, so any one of them may be
 * left unset.
 */
package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTSmartLightConfig")
class SmartLightConfig(
	val on: Boolean?,
	val rgb: String?,
	val cw: String?
)
