/*
 * Wraps a channel's media info as a select-channel response event, tagged SelectChannelResponse
 * (code 4) under a fixed serial name.
 */
package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventSelectChannelResponse")
class SelectChannelResponseEvent(
    override val channelId: String,
    val data: MediaChannelInfo
) : ChannelConnectionEvent(eventType = ChannelConnectionEventType.SelectChannelResponse)
