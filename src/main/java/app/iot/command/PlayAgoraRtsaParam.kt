/*
 * Serializable parameters holding a channel, a token and an unsigned numeric type; the fixed
 * serial name identifies it when encoded.
 */
package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTPlayAgoraRTSAParam")
class PlayAgoraRtsaParam(
    val channel: String,
    val token: String,
    val type: UInt) : CommandParamBase()
