/*
 * Serializable request that pairs a channel name with an NVProtocolCmd, under a fixed serial name.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import protocol.cmd.NVProtocolCmd

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceSendChannelCMDRequest")
class SendChannelCmdRequest(
    val channelName: String,
    val cmd: NVProtocolCmd
)
