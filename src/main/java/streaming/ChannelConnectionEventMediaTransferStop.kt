package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * message is optional. Only eventType and channelId are required. The subclass fixes eventType, so it always agrees with this SerialName.
 */
@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventMediaTransferStop")
class ChannelConnectionEventMediaTransferStop(
    override val channelId: String,
    val message: String? = null
) : ChannelConnectionEvent(ChannelConnectionEventType.MediaTransferStop)
