/*
 * Event carrying an integer wssEventType and a message string for one channel, tagged with the
 * A4xWebRtcReport event type.
 */
package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventA4xWebRtcReport")
class ChannelConnectionEventA4xWebRtcReport(
    override val channelId: String,
    val wssEventType: Int,
    val message: String
) : ChannelConnectionEvent(ChannelConnectionEventType.A4xWebRtcReport)
