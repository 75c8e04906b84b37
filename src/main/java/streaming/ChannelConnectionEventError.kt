package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * eventType, channelId and code are required. message is optional and defaults to null. The subclass fixes eventType, so it always agrees with this SerialName.
 */
@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventError")
class ChannelConnectionEventError(
    override val channelId: String,
    val code: ChannelConnectionErrorCode,
    val message: String? = null
) : ChannelConnectionEvent(ChannelConnectionEventType.Error)
