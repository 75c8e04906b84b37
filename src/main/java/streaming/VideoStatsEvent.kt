/*
 * Wraps a channel's remote video stats as an event tagged VideoStats (code 8), serialized under a
 * fixed serial name.
 */
package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventVideoStats")
class VideoStatsEvent(
    override val channelId: String,
    val data: ChannelConnectionRemoteVideoStats
) : ChannelConnectionEvent(eventType = ChannelConnectionEventType.VideoStats)
