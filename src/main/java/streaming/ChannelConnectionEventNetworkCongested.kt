package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * eventType, channelId and timestamp are all required. The subclass fixes eventType, so it always agrees with this SerialName.
 */
@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventNetworkCongested")
class ChannelConnectionEventNetworkCongested(
    override val channelId: String,
    val timestamp: Long
) : ChannelConnectionEvent(ChannelConnectionEventType.NetworkCongested)
