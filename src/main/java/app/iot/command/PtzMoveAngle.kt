/*
 * Serializable pair of integers that PtzControlV2Cmd encodes as the nested ptz object.
 */
package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTPTZMoveAngle")
class PtzMoveAngle(
    val x: Int,
    val y: Int
)
