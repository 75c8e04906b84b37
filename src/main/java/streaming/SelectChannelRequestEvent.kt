/*
 * A serializable event carrying a channel selection request for one channel id, tagged with the
 * SelectChannelRequest type under a fixed serial name.
 */
package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventSelectChannelRequest")
class SelectChannelRequestEvent(
    override val channelId: String,
    val data: SelectChannelInfo,
) : ChannelConnectionEvent(ChannelConnectionEventType.SelectChannelRequest)
