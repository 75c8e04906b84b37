package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * eventType and channelId are both required; there are no optional fields. The subclass fixes eventType, so it always agrees with this SerialName.
 */
@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventMediaTransferStart")
class ChannelConnectionEventMediaTransferStart(
    override val channelId: String
) : ChannelConnectionEvent(ChannelConnectionEventType.MediaTransferStart)
